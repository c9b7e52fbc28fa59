// Stand-in for Facebook's CallbackManager: sign-in with Facebook is not available here, so it has no results to pass on.
package com.facebook;

public interface CallbackManager {

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
