package temperature

/** The temperature widget's layouts: V_<width>_<height>. */
enum class TemperatureVariant { V_57_40, V_86_40, V_114_40, V_57_68, V_86_68 }
