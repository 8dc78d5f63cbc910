package app.widget.glance

import w.d0_2

/**
 * The state reference is set once at construction and never reassigned.
 */
class StateHolder(val state: d0_2)
