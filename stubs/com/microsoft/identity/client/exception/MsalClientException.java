// Stand-in for Microsoft's MSAL library, which no registry serves here: an error on the device's side.
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {
    public MsalClientException(String errorCode, String message) {
        super(errorCode, message);
    }
}
