// Stand-in for Microsoft's MSAL library, which no registry serves here: the result of a sign-in.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    IAccount getAccount();
}
