/*
 * Declares no fields or methods; the class body is empty.
 */
package com.zenbedor.user.login;

public class UserHolder {
}
