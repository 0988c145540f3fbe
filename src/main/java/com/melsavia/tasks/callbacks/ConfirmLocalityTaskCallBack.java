/*
 * Receives ConfirmLocalityTask's outcome: either a non-empty list to choose from, or notice that
 * nothing matched.
 */
package com.melsavia.tasks.callbacks;

import com.melsavia.models.Locality;

import java.util.List;

public interface ConfirmLocalityTaskCallBack {
    public abstract void showLocalitySelector(List<Locality> localityList); 

    public abstract void showDialogNoLocalityFound();
}
