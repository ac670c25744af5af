/*
 * Groups two enums: the body format of posted data and the method of a server request.
 */
package com.cm.net;

public class Request {

    /**
     * postData类型 ：xml类型，Json类型，文件流类型
     */
    public enum ContentType {
        XML, JSON, STREAM
    }

    /**
     * 服务器请求接口，GET，POST
     */
    public enum RequestMethod {
        GET, POST;
    }

}
