/*
 * A reply that carries only an integer code and is the base of LoginResponse. A missing code reads
 * as 0.
 */
package ixtevan.sport.alem.response;

public class StandartResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
