/*
 * Spring component that describes a command class as a CommandInfo by reading class-level
 * annotations through Spring's AnnotationUtils, so an annotation on a superclass or interface also
 * counts. createCommandsInfo runs one private lookup per attribute. It passes both the command
 * class and the result class to the FieldInfoFactory with a single ContextBuilder, so a class
 * already described in the request becomes a reference in the response. Default URLs come from the
 * optional URLFetcher bean first, then from @CommandURL, then from an Environment property named
 * after the class.
 */
package com.qualatra.opentspcore.common.descriptor.factory;

import com.qualatra.opentsp.common.messaging.CommandType;
import com.qualatra.opentsp.common.messaging.CommandURL;
import com.qualatra.opentsp.common.messaging.CommandVersion;
import com.qualatra.opentsp.common.messaging.routing.MessageGroupInfo;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;
import com.qualatra.opentspcore.common.descriptor.model.CommandInfo;
import com.qualatra.opentspcore.common.descriptor.model.CommandInfoImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Description;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class CommandsInfoFactoryImpl implements CommandsInfoFactory {

  @Autowired
  private FieldInfoFactory fieldInfoFactory;

  /**
   * The bean is optional, so this field stays null when no URLFetcher is defined and the URL
   * lookup then falls through.
   */
  @Autowired(required = false)
  private URLFetcher urlFetcher;

  @Autowired
  private Environment env;

  /**
   * The request is described before the response on the same builder map, so any class met in the
   * request is only referenced when it shows up again in the response.
   */
  @Override
  public CommandInfo createCommandsInfo(Class<?> commandClass, Class<?> resultClass)
    throws Exception {

    //每次调用时都新建一个上下文
    ContextBuilder contextBuilder = new ContextBuilder();

    // The description is the @Description text, else the simple class name.
    return CommandInfoImpl.Builder.builder()
      .id(commandClass.getName())
      .description(fetchDescription(commandClass))
      .version(fetchCommandVersion(commandClass))
      .defaultURL(fetchDefaultURL(commandClass))
      .cacheable(calculateIsCacheable(commandClass))
      .commandType(fetchCommandType(commandClass))
      .mssageGroupInfo(fetchMessageGroupInfo(commandClass))
      .request(fieldInfoFactory.generateFieldInfo(commandClass, contextBuilder))
      .response(fieldInfoFactory.generateFieldInfo(resultClass, contextBuilder))
      .build();
  }

  /**
   * The unchecked warning comes from reading the property as a raw HashSet; the result is null
   * when none of the three sources gives a value.
   */
  @SuppressWarnings("unchecked")
  private Set<String> fetchDefaultURL(Class<?> commandClass) {

    if (urlFetcher != null) {
      Set<String> urls = urlFetcher.resolveURLs(commandClass);
      // A fetcher result is used only when it is non-empty; a null or empty set falls through to
      // the annotation.
      if (urls != null && !urls.isEmpty()) {
        return urls;
      }
    }

    CommandURL commandURL = AnnotationUtils.findAnnotation(commandClass, CommandURL.class);
    if (commandURL != null) {
      // The values of @CommandURL are put into a set, so a URL listed twice appears once.
      return new HashSet<>(Arrays.asList(commandURL.value()));
    }

    // The property key is the fully qualified class name, for example
    // com.qualatra.opentspcore.common.descriptor.command.GetServiceAPICommand; the result is null
    // when that property is absent.
    return env.getProperty(commandClass.getName(), HashSet.class);
  }

  private Integer fetchCommandVersion(Class<?> commandClass) {
    CommandVersion commandVersion = AnnotationUtils.findAnnotation(commandClass,
      CommandVersion.class);
    if (commandVersion != null) {
      return commandVersion.value();
    }

    return null;
  }

  private Boolean calculateIsCacheable(Class<?> commandClass) {
    Cacheable cacheable = AnnotationUtils.findAnnotation(commandClass, Cacheable.class);
    if (cacheable != null) {
      return true;
    }

    return false;
  }

  private String fetchCommandType(Class<?> commandClass) {
    CommandType commandType = AnnotationUtils.findAnnotation(commandClass, CommandType.class);
    if (commandType != null) {
      return commandType.value();
    }

    return null;
  }

  private String fetchDescription(Class<?> commandClass) {
    Description description = AnnotationUtils.findAnnotation(commandClass, Description.class);
    if (description != null) {
      return description.value();
    }

    return commandClass.getSimpleName();
  }

  /**
   * The exchange maps to the exchange name and the value maps to the queue name. For
   * GetServiceAPICommand this gives the exchange opentsp.system and an empty queue name; with no
   * annotation the result is null.
   */
  private MessageGroupInfo fetchMessageGroupInfo(Class<?> commandClass) {
    MessageGroup annotation = AnnotationUtils.findAnnotation(commandClass, MessageGroup.class);

    if (annotation == null) {
      return null;
    }

    String exchange = annotation.exchange();
    String queueName = annotation.value();

    MessageGroupInfo groupInfo = new MessageGroupInfo();
    groupInfo.setExchangeName(exchange);
    groupInfo.setQueueName(queueName);

    return groupInfo;
  }

  /**
   * Replaces the autowired FieldInfoFactory.
   */
  public void setFieldInfoFactory(FieldInfoFactory fieldInfoFactory) {
    this.fieldInfoFactory = fieldInfoFactory;
  }
}
