/*
 * The units a dose can be measured in. IntakesViewModel formats each dose's amount through its
 * unit's title. The value itself is kept in the TEXT column doseType of intakes_taken.
 */
package ru.cyvolor.homemedkit.helpers.enums

import androidx.annotation.StringRes
import ru.cyvolor.homemedkit.R

/**
 * The unit a dose is measured in. `title` formats an amount with the unit's sign.
 */
enum class DoseTypes(@StringRes val title: Int) {
    UNKNOWN(R.string.dose_type_unknown),
    UNITS(R.string.dose_type_units),
    PIECES(R.string.dose_type_pieces),
    SACHETS(R.string.dose_type_sachets),
    GRAMS(R.string.dose_type_grams),
    MILLIGRAMS(R.string.dose_type_milligrams),
    LITERS(R.string.dose_type_liters),
    MILLILITERS(R.string.dose_type_milliliters),
    RATIO(R.string.dose_type_ratio)
}
