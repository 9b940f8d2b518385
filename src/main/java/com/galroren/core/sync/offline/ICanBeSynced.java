package com.galroren.core.sync.offline;

/**
 * Objects implementing this interface can be synced between local and online storage.
 */
public interface ICanBeSynced {
    /**
     * Returns ID of sync operation.
     *
     * @return sync ID
     */
    String getSyncId();
}
