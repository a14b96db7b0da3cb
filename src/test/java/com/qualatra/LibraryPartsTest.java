/*
 * Uses the running context's SqlSession, transaction manager and DataSource on a note table the
 * test creates itself, and calls the Kafka default handler directly. Before each test the table is
 * created if absent and emptied, so ids chosen by one test cannot collide with rows left by
 * another. insert and findText run statements of the NoteMapper namespace by their full ids.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.qualatra.opentsp.common.messaging.KafkaCommand;
import com.qualatra.opentspcore.common.kafka.KafkaDefaultHandler;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSession;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Library parts inside the running program: DataBaseConfig's MyBatis session and transactions on
 * the H2 DataSource (with the test mapper com/qualatra/NoteMapper.xml), and the Kafka default
 * handler.
 */
public class LibraryPartsTest extends InProcessTest {

    @Autowired
    private SqlSession sqlSession;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private KafkaDefaultHandler kafkaDefaultHandler;

    @Before
    public void emptyTable() {
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // IF NOT EXISTS lets this run before every test: the table is created once and only
        // emptied afterwards.
        jdbc.execute("CREATE TABLE IF NOT EXISTS note (id INT PRIMARY KEY, text VARCHAR(100))");
        jdbc.update("DELETE FROM note");
    }

    private void insert(int id, String text) {
        Map<String, Object> note = new HashMap<>();
        note.put("id", id);
        note.put("text", text);
        // The map is passed as the statement's parameter object, keyed by id and text.
        sqlSession.insert("com.qualatra.NoteMapper.insert", note);
    }

    private String findText(int id) {
        // MyBatis selectOne returns null when no row matches, which the rollback check relies on.
        return sqlSession.selectOne("com.qualatra.NoteMapper.findText", id);
    }

    @Test
    public void mapperXmlOnTheClasspathRunsThroughTheProgramsSqlSession() {
        insert(1, "hello");
        assertThat(findText(1)).isEqualTo("hello");
    }

    @Test
    public void transactionManagerCommitsAndRollsBackTheSessionsWork() {
        TransactionTemplate transaction = new TransactionTemplate(transactionManager);
        transaction.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                // Returning normally from the callback commits, so row 2 stays.
                insert(2, "kept");
            }
        });
        transaction.execute(new TransactionCallbackWithoutResult() {
            @Override
            protected void doInTransactionWithoutResult(TransactionStatus status) {
                insert(3, "dropped");
                // Inside the transaction the uncommitted insert is already visible through the
                // same session.
                assertThat(findText(3)).isEqualTo("dropped");
                // Marks the transaction rollback-only without throwing, so execute returns
                // normally and row 3 is discarded; findText then gives null.
                status.setRollbackOnly();
            }
        });
        assertThat(findText(2)).isEqualTo("kept");
        assertThat(findText(3)).isNull();
    }

    @Test
    public void kafkaDefaultHandlerTakesAnyKafkaCommand() {
        assertThat(kafkaDefaultHandler.getCommandType()).isEqualTo(KafkaCommand.class);
        // An empty anonymous KafkaCommand subclass; the test passes as long as handle does not
        // throw.
        kafkaDefaultHandler.handle(new KafkaCommand() {
        });
    }
}
