/*
 * Result sent back to a caller through BioServiceManager. It holds a success flag, a result code,
 * a message, a token, subCode and subMsg, and an ext string map; the tag names the pending request
 * it answers.
 */
package com.alipay.mobile.security.bio.api;

import java.util.Map;

public class BioResponse {
    public String subCode;
    public String subMsg;
    private boolean success;
    private String token;
    private int result;
    private String resultMessage;
    /**
     * sendResponse looks up and removes the request and the callback under this tag, so a response
     * with an unknown tag reaches no callback.
     */
    private String tag;
    private Map<String, String> ext;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getResultMessage() { return resultMessage; }
    public void setResultMessage(String resultMessage) { this.resultMessage = resultMessage; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> ext) { this.ext = ext; }
}
