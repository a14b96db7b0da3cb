/*
 * Checks two JSON paths without starting the program. The Kafka tests configure
 * KafkaJsonDeserializer through a properties map and read records into the configured key or value
 * class, getting null for empty, malformed or rejected input. The AMQP test builds the message
 * converter from AmqpConfiguration, sends each sample through toMessage and fromMessage, and
 * compares the copy with the original by exact class, recursive field values and the JSON written
 * by JacksonUtils' mapper. samples builds one filled instance of each command and result type
 * under test, nested DTOs included.
 */
package com.qualatra;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.json.JacksonUtils;
import com.qualatra.opentsp.common.messaging.transport.amqp.configuration.AmqpConfiguration;
import com.qualatra.opentsp.common.messaging.routing.MessageGroupInfo;
import com.qualatra.opentsp.platform.mail.MailQueueStatusCommand;
import com.qualatra.opentsp.platform.mail.SendMailCommand;
import com.qualatra.opentsp.platform.mail.SendMailWithTemplateCommand;
import com.qualatra.opentsp.platform.mail.dto.MailBodyImpl;
import com.qualatra.opentsp.platform.mail.dto.MailHead;
import com.qualatra.opentsp.platform.mail.dto.MailMessageImpl;
import com.qualatra.opentsp.platform.mail.dto.MailPartTemplateText;
import com.qualatra.opentsp.platform.mail.dto.MailSendResult;
import com.qualatra.opentsp.platform.mail.dto.MailSource;
import com.qualatra.opentsp.platform.mail.dto.MailSourceImpl;
import com.qualatra.opentsp.platform.mail.dto.MailStatus;
import com.qualatra.opentsp.platform.mail.dto.MailTemplateImpl;
import com.qualatra.opentsp.scheduler.commands.CronSchedulerCommand;
import com.qualatra.opentsp.scheduler.commands.GetJobNamesCommand;
import com.qualatra.opentsp.scheduler.commands.JobDetailDTO;
import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;
import com.qualatra.opentsp.scheduler.commands.SimpleSchedulerCommand;
import com.qualatra.opentsp.users.commands.AddAuthorityGroupToUserCommand;
import com.qualatra.opentsp.users.commands.GetUserAuthorityGroupsCommand;
import com.qualatra.opentsp.users.commands.dto.AclData;
import com.qualatra.opentsp.users.commands.dto.AuthenticationData;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupId;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupIdImpl;
import com.qualatra.opentsp.users.commands.dto.UserData;
import com.qualatra.opentsp.users.commands.security.AddUserCommand;
import com.qualatra.opentsp.users.commands.security.acl.AclCreateCommand;
import com.qualatra.opentsp.users.commands.security.acl.AclUpdateCommand;
import com.qualatra.opentspcore.common.descriptor.command.GetServiceAPIResult;
import com.qualatra.opentspcore.common.descriptor.factory.ContextBuilder;
import com.qualatra.opentspcore.common.descriptor.factory.FieldInfoFactoryImpl;
import com.qualatra.opentspcore.common.descriptor.model.CommandInfo;
import com.qualatra.opentspcore.common.descriptor.model.CommandInfoImpl;
import com.qualatra.opentspcore.common.healthcheck.HealthCheckResultData;
import com.qualatra.opentspcore.common.healthcheck.HealthCheckResultDataImpl;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;
import com.qualatra.opentspcore.common.kafka.serializers.KafkaJsonDeserializer;
import com.qualatra.opentspcore.common.log.ApplicationInfoImpl;
import com.qualatra.opentspcore.common.security.GrantedAuthorityImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.validation.Validation;

import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.junit.Test;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.security.acls.domain.ObjectIdentityImpl;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.MimeTypeUtils;

/**
 * What travels as JSON: Kafka records read by KafkaJsonDeserializer, and commands and results through
 * the program's AMQP message converter.
 */
public class MessageFormatsTest {

    /**
     * Target class for value records; public fields let Jackson bind without accessors.
     */
    public static class Reading {
        public String vin;
        public int speed;
    }

    /**
     * props is read in key, value pairs, so props[0] is a config key and props[1] its value; an
     * odd count throws ArrayIndexOutOfBoundsException. bootstrap.servers is added to every config.
     */
    private static KafkaJsonDeserializer<Object> deserializer(boolean isKey, String... props) {
        Map<String, Object> configs = new HashMap<>();
        configs.put("bootstrap.servers", "localhost:9092");
        for (int i = 0; i < props.length; i += 2) {
            configs.put(props[i], props[i + 1]);
        }
        KafkaJsonDeserializer<Object> deserializer = new KafkaJsonDeserializer<>();
        // isKey decides which of json.key.type and json.value.type picks the target class.
        deserializer.configure(configs, isKey);
        return deserializer;
    }

    @Test
    public void kafkaRecordIsReadIntoTheConfiguredKeyOrValueClass() {
        KafkaJsonDeserializer<Object> values = deserializer(false, "json.value.type", Reading.class.getName(),
                "json.key.type", String.class.getName());
        // The extra property has no field in Reading and is skipped, because this deserializer
        // does not set json.fail.unknown.properties.
        Reading reading = (Reading) values.deserialize("readings", "{\"vin\":\"V1\",\"speed\":88,\"extra\":1}".getBytes(UTF_8));
        assertThat(reading.vin).isEqualTo("V1");
        assertThat(reading.speed).isEqualTo(88);

        KafkaJsonDeserializer<Object> keys = deserializer(true, "json.value.type", Reading.class.getName(),
                "json.key.type", String.class.getName());
        // With isKey true the same settings read the JSON string "V1" into a String, the class
        // json.key.type names.
        assertThat(keys.deserialize("readings", "\"V1\"".getBytes(UTF_8))).isEqualTo("V1");
    }

    @Test
    public void emptyBadOrUnwantedKafkaRecordsGiveNull() {
        KafkaJsonDeserializer<Object> lenient = deserializer(false, "json.value.type", Reading.class.getName());
        // Null bytes, an empty array and truncated JSON all give null rather than an exception.
        assertThat(lenient.deserialize("readings", null)).isNull();
        assertThat(lenient.deserialize("readings", new byte[0])).isNull();
        assertThat(lenient.deserialize("readings", "{\"vin\":".getBytes(UTF_8))).isNull();

        KafkaJsonDeserializer<Object> strict = deserializer(false, "json.value.type", Reading.class.getName(),
                "json.fail.unknown.properties", "true");
        // With json.fail.unknown.properties set to true the extra property makes the record
        // unreadable, so the result is null, while a record with known fields only still binds.
        assertThat(strict.deserialize("readings", "{\"vin\":\"V1\",\"extra\":1}".getBytes(UTF_8))).isNull();
        assertThat(((Reading) strict.deserialize("readings", "{\"vin\":\"V1\"}".getBytes(UTF_8))).vin).isEqualTo("V1");
    }

    @Test
    public void commandsAndResultsComeOutOfTheAmqpConverterAsTheSameObjects() throws Exception {
        // The converter comes from calling the configuration method directly, with no Spring
        // context.
        MessageConverter converter = new AmqpConfiguration().amqpMessageConverter();
        ObjectMapper mapper = JacksonUtils.objectMapperBuilder();
        for (Object original : samples()) {
            // Each sample makes the full trip: toMessage writes it into a message body and
            // fromMessage reads it back.
            Object copy = converter.fromMessage(converter.toMessage(original, new MessageProperties()));
            String name = original.getClass().getName();
            // The exact-class check fails a copy read as a supertype or a map even when its fields
            // match.
            assertThat(copy).as(name).isExactlyInstanceOf(original.getClass());
            assertThat(copy).as(name).isEqualToComparingFieldByFieldRecursively(original);
            // the JSON carries the class of every typed member, so equal JSON means equal types too
            assertThat(mapper.writeValueAsString(copy)).as(name).isEqualTo(mapper.writeValueAsString(original));
        }
    }

    /**
     * Builds one populated instance of each type; some parts (the authentication, the mail head,
     * the ACL data and the start time) are shared by several samples, so the same nested object is
     * checked inside different containers.
     */
    private static List<Object> samples() throws Exception {
        // The builder turns a Spring Security token holding ROLE_USER into the authentication
        // object the secured samples carry.
        AuthenticationData authentication = AuthenticationData.from(new UsernamePasswordAuthenticationToken("bob",
                null, AuthorityUtils.createAuthorityList("ROLE_USER"))).build();

        MailHead head = new MailHead();
        head.setFrom("a@example.org");
        head.setTo(Arrays.asList("b@example.org", "c@example.org"));
        head.setSubject("hello");
        MailBodyImpl body = new MailBodyImpl();
        body.setMimeType(MimeTypeUtils.TEXT_PLAIN);
        body.setContent("text");
        MailMessageImpl message = new MailMessageImpl();
        message.setHead(head);
        message.setBody(body);
        SendMailCommand sendMail = new SendMailCommand();
        sendMail.setMessage(message);
        sendMail.setCallbackRoutingKey("callback");
        sendMail.setRequestUid("uid-1");
        sendMail.setAuthentication(authentication);

        MailTemplateImpl template = new MailTemplateImpl();
        template.setTemplateEngine("plain");
        // The mail head is used both as the message head and as the template's head source.
        template.setHeadSource(head);
        template.setBodySource(new MailPartTemplateText(MimeTypeUtils.TEXT_HTML, "<b>${name}</b>"));
        MailSourceImpl source = new MailSourceImpl();
        source.setTemplateUri("welcome");
        source.setVariables(Collections.<String, Object>singletonMap("name", "Bob"));
        SendMailWithTemplateCommand sendTemplate = new SendMailWithTemplateCommand();
        sendTemplate.setTemplate(template);
        sendTemplate.setSources(Collections.<MailSource>singletonList(source));

        MailSendResult sent = new MailSendResult();
        sent.setMailId("m1");
        sent.setStatus(MailStatus.UNKNOWN_FAIL);
        sent.setMessage("no relay");
        MailQueueStatusCommand queueStatus = new MailQueueStatusCommand();
        queueStatus.setResults(Collections.singletonList(sent));

        UserData user = new UserData();
        user.setUsername("bob");
        user.setEmail("bob@example.org");
        user.setPhone(5550100L);
        AddUserCommand addUser = new AddUserCommand();
        addUser.setUser(user);
        addUser.setPassword("secret");
        // One authority takes only a role name, the other a role name and 7L, so both constructor
        // forms must round-trip inside a set.
        addUser.setRoles(new HashSet<>(Arrays.asList(new GrantedAuthorityImpl("ROLE_USER"),
                new GrantedAuthorityImpl("ROLE_ADMIN", 7L))));
        addUser.setAuthentication(authentication);

        AddAuthorityGroupToUserCommand addGroup = new AddAuthorityGroupToUserCommand();
        addGroup.setUserName("bob");
        addGroup.setAuthorityGroupId(new AuthorityGroupIdImpl("drivers", 7L));
        GetUserAuthorityGroupsCommand.Result groups = new GetUserAuthorityGroupsCommand.Result();
        // This group id carries null as its second argument, so a null member must round-trip too.
        groups.setGroups(Collections.<AuthorityGroupId>singleton(new AuthorityGroupIdImpl("drivers", null)));

        AclData acl = new AclData();
        // ObjectIdentityImpl is a Spring Security class, so the converter must carry a library
        // type as well as the program's own DTOs.
        acl.setObjectId(new ObjectIdentityImpl("vehicle", 42L));
        acl.setVersion(3L);
        acl.setOwner("bob");
        acl.setPermissions(Collections.singletonMap("alice", 1));
        AclUpdateCommand aclUpdate = new AclUpdateCommand();
        aclUpdate.setAclData(acl);
        AclCreateCommand.Result aclCreated = new AclCreateCommand.Result();
        aclCreated.setAclData(acl);
        aclCreated.setExist(true);

        // A fixed Joda LocalDateTime gives the scheduler samples a stable start, an end one day
        // later and a next fire time.
        LocalDateTime start = new LocalDateTime(2030, 1, 2, 3, 4, 5);
        SimpleSchedulerCommand simple = new SimpleSchedulerCommand("{}", SendMailCommand.class.getName(), start,
                start.plusDays(1), "every hour", "mail", "job-1", 5, Period.hours(1));
        // Passes null where the simple schedule passes an end time, so a null Joda field is
        // checked as well, along with the cron expression string.
        CronSchedulerCommand cron = new CronSchedulerCommand("{}", SendMailCommand.class.getName(), start, null,
                "nightly", "mail", "job-2", "0 0 2 * * ?");
        SchedulerCommand.Result scheduled = new SchedulerCommand.Result(start).jobId("job-1");
        JobDetailDTO job = new JobDetailDTO();
        job.setJobId("job-1");
        job.setType(SendMailCommand.class.getName());
        job.setNextFireTime(start);
        GetJobNamesCommand.Result jobs = new GetJobNamesCommand.Result(Collections.singletonList(job));

        ServiceHealthCheckCommand.Result health = new ServiceHealthCheckCommand.Result();
        health.setApplicationInfo(new ApplicationInfoImpl("host-1", "opentsp", "1.0"));
        // The health entry is built unhealthy with a throwable string, the same shape the pipeline
        // test reads back from a failing check.
        health.setResults(Collections.<HealthCheckResultData>singletonList(HealthCheckResultDataImpl.builder()
                .id("disk").healthy(false).message("full").throwable("java.io.IOException: full").build()));
        health.setMessage("checked");

        // The factory's localValidatorFactoryBean field is filled by reflection with a default
        // Bean Validation validator, so the factory has a validator without a Spring context.
        FieldInfoFactoryImpl fieldInfoFactory = new FieldInfoFactoryImpl();
        ReflectionTestUtils.setField(fieldInfoFactory, "localValidatorFactoryBean",
                Validation.buildDefaultValidatorFactory().getValidator());
        ContextBuilder contextBuilder = new ContextBuilder();
        MessageGroupInfo group = new MessageGroupInfo();
        group.setExchangeName("opentsp.system");
        group.setQueueName("users");
        // The descriptor sample nests field-info trees generated for a request type and a response
        // type, so those generated trees must round-trip as well.
        CommandInfo info = CommandInfoImpl.Builder.builder().id(AddUserCommand.class.getName()).version(1)
                .description("AddUserCommand").defaultURL(Collections.singleton("/users")).cacheable(false)
                .commandType("COMMAND").mssageGroupInfo(group)
                .request(fieldInfoFactory.generateFieldInfo(AddUserCommand.class, contextBuilder))
                .response(fieldInfoFactory.generateFieldInfo(ServiceHealthCheckCommand.Result.class, contextBuilder))
                .build();
        GetServiceAPIResult api = new GetServiceAPIResult(Collections.singletonList(info));

        // The list order is the order the round-trip test checks the samples in; each assertion is
        // labelled with the sample's class name.
        return Arrays.<Object>asList(sendMail, sendTemplate, queueStatus, addUser, addGroup, groups, aclUpdate,
                aclCreated, simple, cron, scheduled, jobs, health, api);
    }
}
