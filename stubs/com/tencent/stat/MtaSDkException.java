// Stand-in for the closed Tencent MTA analytics SDK's start-up failure (the stand-in never fails).
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
