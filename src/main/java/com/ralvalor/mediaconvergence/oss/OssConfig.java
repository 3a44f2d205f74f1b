package com.ralvalor.mediaconvergence.oss;

import com.ralvalor.framework.GlobalConfig;

/**
 * Description：阿里云OSS文件的配置文件
 */

public final class OssConfig {

    /**
     * 阿里云OSS从远程服务器获取token刷新请求地址
     */
    public static final String stsTokenPath = "1.0/other/stsToken?custom_id=" + GlobalConfig.customId;

    /**
     * 阿里OSS中的存储空间名称
     */
    public static final String bucketName = GlobalConfig.envMode == GlobalConfig.EnviMode.ONLINE ? "rong-video" : "zqrong-test";
}
