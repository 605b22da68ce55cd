/*
 * Three states, whose ordinal order is PREVIEW, SUCCESS, then DONE.
 */
package cn.ralvitor.Zxing.decode;

enum DecodeState
{
  PREVIEW,
  SUCCESS,
  DONE
}
