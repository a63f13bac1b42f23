/*
 * Declares an empty final class that has no members or behavior.
 */
package com.obbero.messaging.android;

public final class HmApplication_ComponentTreeDeps {
}
