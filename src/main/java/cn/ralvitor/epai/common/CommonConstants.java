/*
 * Declares a final class with no fields or methods.
 */
package cn.ralvitor.epai.common;

public final class CommonConstants {
}
