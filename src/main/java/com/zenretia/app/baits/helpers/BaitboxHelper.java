/*
 * Adds and removes bait products from the user's baitbox through the app's remote connector, then
 * reloads the baitbox and broadcasts the change locally. toggle picks add or remove from the
 * model's flag and wraps the caller's listener, so the model's flags are updated before that
 * listener runs. add and remove both funnel into execute, which sends the method name, the
 * connector's username and password, and the bait id. A finished call reports success first, then
 * starts the baitbox reload; the local broadcast goes out only after that reload reports loaded.
 */
package com.zenretia.app.baits.helpers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.baits.interfaces.BaitboxActionCallback;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.views.AbstractBaitProductListViewItem;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class BaitboxHelper {

    /**
     * Remote method names. execute also compares against addMethod to pick the broadcast action,
     * so any method other than addMethod yields the remove action.
     */
    private static final String addMethod = "dolphin.addToBaitbox";
    private static final String removeMethod = "dolphin.removeFromBaitbox";

    /**
     * Flips baitbox membership by the model's current flag: it removes when isInBaitbox is true
     * and adds otherwise. The model stays loading until the call reports back. On success the
     * flag is updated before listener runs. listener may be null.
     */
    public static void toggle(final BaitProductModel baitProductModel, final AbstractBaitProductListViewItem view, final BaitboxActionCallback listener) {

        baitProductModel.setLoading(true);

        if (baitProductModel.isInBaitbox()) {
            remove(baitProductModel.getId(), new BaitboxActionCallback() {
                @Override
                public void success() {
                    baitProductModel.setLoading(false);
                    baitProductModel.setIsInBaitbox(false);

                    if (listener != null) {
                        listener.success();
                    }
                }

                @Override
                public void failed(Exception exception) {
                    baitProductModel.setLoading(false);
                    // On failure the view's loading state is cleared along with the model's.
                    // isInBaitbox is left unchanged, so a retry flips the same way.
                    view.setLoading(false);

                    if (listener != null) {
                        listener.failed(exception);
                    }
                }
            });
        } else {
            add(baitProductModel.getId(), new BaitboxActionCallback() {
                @Override
                public void success() {
                    // Analytics fire only on a successful add. Brand and name go in only when
                    // non-null, so a model built by BaitProductModel.parse, which sets both to
                    // null, sends only the id.
                    Map<String, String> props = new HashMap<>();
                    props.put("id", String.valueOf(baitProductModel.getId()));
                    if (baitProductModel.getBrandName() != null) {
                        props.put("brand", baitProductModel.getBrandName());
                    }

                    if (baitProductModel.getGroupName() != null) {
                        props.put("name", baitProductModel.getGroupName());
                    }

                    AnalyticsHelper.track(AnalyticsEvents.AddBait.toString(), props);

                    baitProductModel.setLoading(false);
                    baitProductModel.setIsInBaitbox(true);

                    if (listener != null) {
                        listener.success();
                    }
                }

                @Override
                public void failed(Exception exception) {
                    baitProductModel.setLoading(false);
                    view.setLoading(false);

                    if (listener != null) {
                        listener.failed(exception);
                    }
                }
            });
        }
    }

    /**
     * callback must be non-null, since execute invokes it directly on both outcomes.
     */
    public static void add(final int baitId, final BaitboxActionCallback callback) {
        execute(addMethod, baitId, callback);
    }

    public static void remove(final int baitId, final BaitboxActionCallback callback) {
        execute(removeMethod, baitId, callback);
    }

    /**
     * Parameters are positional: username, password, then bait id, in that order.
     */
    private static void execute(final String method, final int baitId, final BaitboxActionCallback callback) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = {connector.getUsername(),
                connector.getPassword(), baitId};
        connector.execAsyncMethod(method, aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object oResult) {
                // The caller hears of success as soon as the remote call finishes, before the
                // reload below has even been started.
                callback.success();

                ZenreTiaApplication.getApp().loadBaitboxFromBackend(new ZenreTiaStructureCallback() {
                    @Override
                    public void loaded() {
                        Intent intent;

                        // The broadcast carries the bait id under the "baitId" extra and is sent
                        // only once the reload reports loaded. A failed reload sends nothing.
                        if (method.equals(addMethod)) {
                            intent = new Intent(LocalBroadcastActions.AddBaitToTackleBox.toString());
                        } else {
                            intent = new Intent(LocalBroadcastActions.RemoveBaitFromTackleBox.toString());
                        }

                        intent.putExtra("baitId", baitId);

                        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).sendBroadcast(intent);
                    }

                    @Override
                    public void failed(Exception exception) {

                    }
                });
            }

            @Override
            public void callFailed(final Exception oException) {
                // Failures pass straight to the callback, and no reload or broadcast follows.
                callback.failed(oException);
            }
        }, ZenreTiaApplication.getApp().getApplicationContext(), false);
    }
}
