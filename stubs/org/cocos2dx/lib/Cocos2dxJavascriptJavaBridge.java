// Stand-in for the Cocos2d-x engine (stubs/): the script bridge. There is no script engine; each
// script the app hands to the game is printed, one line each, so a run shows what the game receives.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        System.out.println(value);
    }
}
