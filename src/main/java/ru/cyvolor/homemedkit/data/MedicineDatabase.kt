/*
 * Declares the Room database over the three entity tables and hands out one shared instance per
 * process. getInstance uses double-checked locking. The volatile read skips the lock once the
 * instance exists, and the second null check inside synchronized stops two threads that both
 * passed the first check from building two databases. The application context is passed so the
 * singleton holds no Activity.
 */
package ru.cyvolor.homemedkit.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.cyvolor.homemedkit.data.dao.IntakeDayDAO
import ru.cyvolor.homemedkit.data.dao.MedicineDAO
import ru.cyvolor.homemedkit.data.dao.TakenDAO
import ru.cyvolor.homemedkit.data.dto.IntakeDay
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.dto.Medicine

@Database(
    entities = [IntakeDay::class, IntakeTaken::class, Medicine::class],
    version = 1,
    exportSchema = false
)
abstract class MedicineDatabase : RoomDatabase() {
    abstract fun intakeDayDAO(): IntakeDayDAO

    abstract fun takenDAO(): TakenDAO

    abstract fun medicineDAO(): MedicineDAO

    companion object {
        @Volatile
        private var instance: MedicineDatabase? = null

        fun getInstance(context: Context): MedicineDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    MedicineDatabase::class.java,
                    "medicines.db"
                ).build().also { instance = it }
            }
    }
}
