/*
 * Defines what every migrator provides: a priority, an init step that receives a context, and a
 * run step. The natural ordering sorts by ascending priority.
 */
package de.obledor.bigscreen.databases.migrators;

import android.content.Context;

public abstract class BaseMigrator implements Comparable<BaseMigrator> {
    public abstract int getPriority();
    public abstract void init(Context context);
    public abstract void runIfNecessary();

    @Override
    public int compareTo(BaseMigrator another) {
        return Integer.compare(getPriority(), another.getPriority());
    }
}
