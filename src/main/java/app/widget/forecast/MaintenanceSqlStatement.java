/*
 * Supplies the SQL text for a Room shared statement, picked by an integer kind fixed at
 * construction. Room calls createQuery to build the statement that acquire hands out, and callers
 * must bind each ? placeholder in the order it appears in the chosen text.
 */
package app.widget.forecast;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MaintenanceSqlStatement extends SharedSQLiteStatement {
    public final int kind;

    public MaintenanceSqlStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            // Kinds 0 to 4 each delete every row for one geohash from a different cache table,
            // with the geohash bound at position 1.
            case 0: return "DELETE FROM daily_forecast WHERE geohash = ?";
            case 1: return "DELETE FROM location_info WHERE geohash = ?";
            case 2: return "DELETE FROM hourly_forecast WHERE geohash = ?";
            case 3: return "DELETE FROM observations WHERE geohash = ?";
            case 4: return "DELETE FROM hazard_count WHERE geohash = ?";
            case 5: return "DELETE FROM widget_config WHERE id = ?";
            case 6:
                // Sets geohash from placeholder 1 and clears displayName, name, state and postcode
                // for the widget whose id is bound at placeholder 2. The embedded newlines and
                // spaces are part of the SQL text.
                return "\n        UPDATE widget_config\n" +
                        "        SET geohash = ?,\n" +
                        "            displayName = NULL,\n" +
                        "            name = NULL,\n" +
                        "            state = NULL,\n" +
                        "            postcode = NULL\n" +
                        "        WHERE id = ?\n    ";
            case 7:
                // Has no placeholder, so nothing is bound and every work_data row is removed.
                return "DELETE FROM work_data";
            case 8:
                return "DELETE FROM work_data WHERE id = ?";
            case 9:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 10:
                return "DELETE FROM SystemIdInfo where work_spec_id=?";
            case 11:
                return "DELETE from WorkProgress where work_spec_id=?";
            case 12:
                return "DELETE FROM WorkProgress";
            case 13:
                return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
            case 14:
                return "UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)";
            case 15:
                // Deletes workspec rows in state 2, 3 or 5 only when no dependency row names them
                // as prerequisite for a workspec outside those states. The statement takes no
                // arguments.
                return "DELETE FROM workspec WHERE state IN (2, 3, 5) AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))";
            case 16:
                return "UPDATE workspec SET generation=generation+1 WHERE id=?";
            case 17:
                return "DELETE FROM workspec WHERE id=?";
            case 18:
                return "UPDATE workspec SET state=? WHERE id=?";
            case 19:
                return "UPDATE workspec SET period_count=period_count+1 WHERE id=?";
            case 20:
                return "UPDATE workspec SET output=? WHERE id=?";
            case 21:
                return "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
            case 22:
                return "UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?";
            case 23:
                return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
            // Any kind not listed above, 24 and up or negative, deletes the worktag rows for one
            // work spec id.
            default:
                return "DELETE FROM worktag WHERE work_spec_id=?";
        }
    }
}
