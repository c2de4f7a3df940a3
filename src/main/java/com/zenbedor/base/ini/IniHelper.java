/*
 * Package-private class with no members or behaviour.
 */
package com.zenbedor.base.ini;

class IniHelper {
}
