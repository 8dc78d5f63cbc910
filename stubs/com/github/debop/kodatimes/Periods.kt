// Stand-in: koda-time's period extensions (not served), handing on to joda-time.
package com.github.debop.kodatimes

import org.joda.time.Period

fun Int.hours(): Period = Period.hours(this)
