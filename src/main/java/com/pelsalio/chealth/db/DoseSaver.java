/*
 * Consumer that saveAllDue uses to pass each list element to saveIfDue on its DoseRecordDb; each
 * element is cast to Dose.
 */
package com.pelsalio.chealth.db;

import com.pelsalio.chealth.bean.Dose;

import java.util.function.Consumer;

final class DoseSaver implements Consumer {
    private final DoseRecordDb owner;

    private DoseSaver(DoseRecordDb owner) {
        this.owner = owner;
    }

    public static Consumer of(DoseRecordDb owner) {
        return new DoseSaver(owner);
    }

    @Override
    public void accept(Object o) {
        owner.saveIfDue((Dose) o);
    }
}
