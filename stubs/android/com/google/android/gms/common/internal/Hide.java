// Stand-in for Play services' @Hide marker, which play-services-basement 15.0.1 lacks.
package com.google.android.gms.common.internal;

import java.lang.annotation.Documented;

@Documented
public @interface Hide {
}
