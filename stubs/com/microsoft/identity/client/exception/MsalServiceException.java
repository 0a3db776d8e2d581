// Stand-in for Microsoft's MSAL library, which no registry serves here: an error from the sign-in service.
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {
    public MsalServiceException(String errorCode, String message) {
        super(errorCode, message);
    }
}
