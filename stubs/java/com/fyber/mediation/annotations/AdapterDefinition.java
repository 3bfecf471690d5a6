// Stand-in for the Fyber SDK (an ad service, not served): the annotation that names a mediation adapter.
package com.fyber.mediation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterDefinition {
    String name();

    int apiVersion();

    String version();
}
