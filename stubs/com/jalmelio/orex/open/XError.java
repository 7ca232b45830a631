// Stand-in for the closed "orex" native ad SDK's error: a code and a message.
package com.jalmelio.orex.open;

public interface XError {

    int getErrorCode();

    String getErrorMessage();
}
