package com.qualatra.opentspcore.common.descriptor.factory;

import java.util.Set;

/**
 * 它是一个钩子インタファ
 * 用于动态地获取访问Command的url,
 * 比如，在创建树状或其他无法使用注食信息的地方，希望可以通过程序动态地指定方法的访问URL的时候，
 * 可以实现这个URLFetcher
 * 若没有实现该接口，会优先到注解里面去寻找url，若仍然找不到，则到配置文件里寻找urls配置key值是类的全路径名称。
 */
public interface URLFetcher {
    /**
     * 为一个Command类，获取其url. 在创建树状或其他无法使用注食信息的地方，
     * 可以通过程序动态地指定方法的访问URL
     */
    Set<String> resolveURLs(Class<?> commandClass);
}
