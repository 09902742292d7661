// Small working replacement of the speech SDK's value types (com.constraint), which no registry here serves.
package com.constraint;

/** The end of an evaluation session: code 0 and "success", or an error code and message. */
public class ResultBody {
    private int code;
    private String message;
    private String requestId;
    private String applicationId;
    private String recordId;
    private String json;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message='" + message + "', requestId='" + requestId + "'}";
    }
}
