/*
 * Wraps each organisation call as an observable of JSON, maps it to a result and posts the result
 * to the matching live data on the main thread. One private helper does this for all four calls
 * and keeps every subscription in a shared disposable set, which is cleared with the view model.
 * When no API object is available, the failure value is set at once instead.
 */
package com.torvarex.project.yunfu.net;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.google.gson.Gson;
import com.torvarex.project.yunfu.model.OrgStateResult;
import com.torvarex.project.yunfu.model.QueryMemberListResult;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

/**
 * The organisation calls (DataInvokeUtil.YunFuTongApi). Each answer lands in its observer on the
 * main thread: a failed member search as null, a failed action as a false state.
 */
public class MemberViewModel extends ViewModel {
    public final MutableLiveDataX<QueryMemberListResult> memberListObserver = new MutableLiveDataX<>();
    public final MutableLiveDataX<OrgStateResult> canJoinOrgObserver = new MutableLiveDataX<>();
    public final MutableLiveDataX<OrgStateResult> addMembersObserver = new MutableLiveDataX<>();
    /**
     * Kept private and handed out as read-only LiveData through its getter, unlike the three
     * public holders.
     */
    private final MutableLiveDataX<OrgStateResult> editOrgNameObserver = new MutableLiveDataX<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<OrgStateResult> getEditOrgNameObserver() {
        return editOrgNameObserver;
    }

    /** The members whose name holds keyWord, page by page. */
    public void queryMemberList(int page, int perPage, String keyWord) {
        DataInvokeUtil.YunFuTongApi api = DataInvokeUtil.getYunFuTongApi();
        // setValue runs synchronously here, so these methods must be called on the main thread, as
        // LiveData requires.
        if (api == null) {
            memberListObserver.setValue(null);
            return;
        }
        // The whole JSON answer is handed to Gson, which fills state, message and the data object
        // with its member list and paging.
        request(api.getMemberList(keyWord, page, perPage), memberListObserver,
                json -> new Gson().fromJson(json.toString(), QueryMemberListResult.class), null);
    }

    /** Whether the member userId may join the organisation orgId. */
    public void userCanJoinOrg(String userId, String orgId) {
        DataInvokeUtil.YunFuTongApi api = DataInvokeUtil.getYunFuTongApi();
        if (api == null) {
            canJoinOrgObserver.setValue(new OrgStateResult(false, null));
            return;
        }
        request(api.userCanJoinOrg(userId, orgId), canJoinOrgObserver, OrgStateResult::from, new OrgStateResult(false, null));
    }

    /** Adds the members userIds (comma-separated) to the organisation orgId. */
    public void addMembersIntoOrg(String userIds, String orgId) {
        DataInvokeUtil.YunFuTongApi api = DataInvokeUtil.getYunFuTongApi();
        if (api == null) {
            addMembersObserver.setValue(new OrgStateResult(false, null));
            return;
        }
        request(api.addMembersIntoOrg(userIds, orgId), addMembersObserver, OrgStateResult::from, new OrgStateResult(false, null));
    }

    /** Renames the organisation orgId to orgName, as the member userId. */
    public void editOrgName(String userId, String orgId, String orgName) {
        DataInvokeUtil.YunFuTongApi api = DataInvokeUtil.getYunFuTongApi();
        if (api == null) {
            editOrgNameObserver.setValue(new OrgStateResult(false, null));
            return;
        }
        request(api.updateOrgName(userId, orgId, orgName), editOrgNameObserver, OrgStateResult::from, new OrgStateResult(false, null));
    }

    /**
     * The parse function runs inside map, so a parse exception takes the same error path as a
     * network failure and sets failed. observeOn moves only the delivery to the main thread, not
     * the call or the parsing.
     */
    private <T> void request(Observable<JSONObject> call, MutableLiveDataX<T> target, Function<JSONObject, T> parse, T failed) {
        disposables.add(call.map(parse).observeOn(AndroidSchedulers.mainThread())
                .subscribe(target::setValue, e -> target.setValue(failed)));
    }

    @Override
    protected void onCleared() {
        // Disposing the subscriptions drops answers that arrive after the view model is cleared.
        disposables.clear();
    }
}
