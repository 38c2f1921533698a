/*
 * Pairs an int code with a message; the no-argument constructor leaves the code at 0 and the
 * message null.
 */
package app.imps.model;

import java.io.Serializable;

public class ResultStatus implements Serializable {

    private int code;
    private String message;

    public ResultStatus(){

    }

    public ResultStatus(String message, int code){
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
