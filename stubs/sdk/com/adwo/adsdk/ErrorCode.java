// Stand-in for the Adwo ad SDK's error code type (com.adwo.adsdk.ErrorCode), only a parameter type here.
package com.adwo.adsdk;

public class ErrorCode {
}
