/*
 * The reply to a login or registration: the code from StandartResponse plus the user.
 */
package ixtevan.sport.alem.response;

import ixtevan.sport.alem.models.User;

public class LoginResponse extends StandartResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
