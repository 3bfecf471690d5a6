// Stand-in for the AppLovin SDK (an ad service, not served): an ad.
package com.applovin.c;

public class a_2 {

    private static int count;
    private final int id;

    public a_2() {
        synchronized (a_2.class) {
            id = ++count;
        }
    }

    @Override
    public String toString() {
        return "AppLovin ad " + id;
    }
}
