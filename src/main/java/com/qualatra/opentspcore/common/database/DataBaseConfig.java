/*
 * Sets up MyBatis on the injected DataSource. It builds a session factory from every Mapper.xml
 * file on the classpath, a REUSE-executor session template, and a DataSource transaction manager
 * unless a bean named transactionManager already exists. It turns on annotation-driven
 * transactions when no other such configuration is present, and it only applies when the
 * MyBatis-Spring and Spring transaction classes are on the classpath.
 */
package com.qualatra.opentspcore.common.database;

import javax.sql.DataSource;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.AbstractTransactionManagementConfiguration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ConditionalOnClass({SqlSessionTemplate.class, PlatformTransactionManager.class})
public class DataBaseConfig implements Ordered {
    private static final Logger logger = LoggerFactory.getLogger(DataBaseConfig.class);

    @Autowired
    private DataSource dataSource;

    @Override
    public int getOrder() {
        // 级别最低
        return Ordered.LOWEST_PRECEDENCE;
    }

    @Bean
    public SqlSessionFactory sqlSessionFactory() throws Exception {
        SqlSessionFactoryBean sqlSessionFactoryBean = new SqlSessionFactoryBean();
        sqlSessionFactoryBean.setDataSource(dataSource);
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        sqlSessionFactoryBean.setMapperLocations(resolver.getResources("classpath*:**/*Mapper.xml"));
        // getObject builds the factory from the settings above; failures to parse a mapper file
        // propagate as the declared Exception.
        return sqlSessionFactoryBean.getObject();
    }

    @Bean
    public SqlSession sqlSession(SqlSessionFactory sqlSessionFactory) {
        // REUSE lets statements with the same SQL reuse prepared statements within one session;
        // the template takes part in Spring-managed transactions.
        return new SqlSessionTemplate(sqlSessionFactory, ExecutorType.REUSE);
    }

    @Bean
    @ConditionalOnMissingBean(name = "transactionManager")
    public PlatformTransactionManager transactionManager() {
        // Uses the same DataSource as the session factory, so @Transactional methods cover mapper
        // calls.
        return new DataSourceTransactionManager(dataSource);
    }

    // Enables @Transactional only when no AbstractTransactionManagementConfiguration bean exists,
    // so transaction support is not registered twice.
    @ConditionalOnMissingBean(AbstractTransactionManagementConfiguration.class)
    @Configuration
    @EnableTransactionManagement
    protected static class TransactionManagementConfiguration {
    }
}
