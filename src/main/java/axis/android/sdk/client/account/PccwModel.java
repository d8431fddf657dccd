/*
 * Holds the latest show-scores config in memory and announces changes through a PublishSubject.
 * The getter and setter synchronize on the instance. The setter alone changes the value silently,
 * while updateShowScores also emits SHOW_SCORES_UPDATED.
 */
package axis.android.sdk.client.account;

import axis.android.sdk.service.model.PCCWConfigShowScores;

import javax.inject.Singleton;

import rx.subjects.PublishSubject;

@Singleton
public class PccwModel {

    public enum Action {SHOW_SCORES_UPDATED}

    /**
     * A PublishSubject has no replay, so subscribers receive only the actions emitted after they
     * subscribe.
     */
    private final PublishSubject<Action> updateAction = PublishSubject.create();

    private PCCWConfigShowScores pccwConfigShowScores;

    public synchronized PCCWConfigShowScores getPccwConfigShowScores() {
        return pccwConfigShowScores;
    }

    public synchronized void setPccwConfigShowScores(PCCWConfigShowScores pccwConfigShowScores) {
        this.pccwConfigShowScores = pccwConfigShowScores;
    }

    public void updateShowScores(PCCWConfigShowScores pccwConfigShowScores) {
        setPccwConfigShowScores(pccwConfigShowScores);
        // The value is set before the action is emitted, so a subscriber that reads the getter on
        // notification sees the new config.
        updateAction.onNext(Action.SHOW_SCORES_UPDATED);
    }

    public PublishSubject<Action> getUpdateAction() {
        return updateAction;
    }
}
