/*
 * Stand-in for com.baidu.a.a.a.b.a, a class of Baidu's CUID library (cuid.jar, not served by any
 * registry). The ad SDK only checks by name (SdkInitializer.checkCuidLibrary) that the library is
 * present; nothing is called on it.
 */
package com.baidu.a.a.a.b;

public class a {
}
