// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): an error the SDK reports with a request's result.
package com.yuntongxun.ecsdk;

public class ECError {
}
