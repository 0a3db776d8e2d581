// Stand-in for Microsoft's MSAL library, which no registry serves here: a signed-in account.
package com.microsoft.identity.client;

public interface IAccount {
    String getId();

    String getUsername();
}
