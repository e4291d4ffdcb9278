/*
 * Process-wide holder of the invited-student list, fetched page by page through RichOXManager.
 * refresh resets the cursor and the collected list, then requestStudents chains one query per page
 * from its own success callback, appending each page and moving offset to the number collected.
 * The whole list is posted to studentsLiveData only when the chain ends. The loading flag blocks
 * overlapping refreshes and is cleared on completion, on a null result and on failure, and the
 * last two post nothing. The instance comes from getInstance rather than a ViewModelProvider, so
 * screens share it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.meta.sdk.richox.invite.Student;
import com.app.meta.sdk.richox.invite.Students;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteStudentInfo;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;

import java.util.ArrayList;
import java.util.List;

public class InviteViewModel extends ViewModel {

    public static volatile InviteViewModel instance;

    public MutableLiveData<List<Student>> studentsLiveData = new MutableLiveData<>();
    public List<Student> students = new ArrayList<>();
    public int offset = 0;
    /**
     * Set by refresh and cleared only by the callbacks, so a second refresh while pages are still
     * arriving is ignored.
     */
    public boolean loading = false;
    public int retryCount = 0;
    public MutableLiveData<List<InviteStudentInfo>> inviteInfoLiveData = new MutableLiveData<>();
    public List<InviteStudentInfo> inviteInfos = new ArrayList<>();
    public boolean initialized = false;
    public MutableLiveData<Boolean> rewardLiveData = new MutableLiveData<>();
    public MutableLiveData<Long> timestampLiveData = new MutableLiveData<>();

    private InviteViewModel() {

    }

    public static InviteViewModel getInstance() {
        if (instance == null) {
            synchronized (InviteViewModel.class) {
                if (instance == null) instance = new InviteViewModel();
            }
        }
        return instance;
    }

    /**
     * Example with page size 5 and a total of 12: queries run at offsets 0, 5 and 10, collecting
     * 5, 10 and then 12 students, and the third callback posts because 12 is not below 12.
     */
    public void refresh() {
        if (loading) return;
        loading = true;
        offset = 0;
        students.clear();
        int pageSize = 5;
        requestStudents(offset, pageSize);
    }

    // 分页拉取邀请的学生，全部取完后再发布
    public final void requestStudents(final int offset, final int pageSize) {
        RichOXManager.getInstance().queryInviteStudents(offset, pageSize, new RichoxCallback<Students>() {
            @Override
            public void onSuccess(Students data) {
                if (data == null) {
                    loading = false;
                    return;
                }
                if (data.getStudentList() != null && data.getStudentList().size() > 0) {
                    students.addAll(data.getStudentList());
                }
                // offset holds the count collected so far, not a page index, so the next query
                // starts right after the last student received.
                InviteViewModel.this.offset = students.size();
                if (data.getStudentList() != null && data.getStudentList().size() > 0
                        && InviteViewModel.this.offset < data.getTotal()) {
                    // An empty page ends the chain and publishes what was collected so far.
                    requestStudents(students.size(), pageSize);
                } else {
                    loading = false;
                    studentsLiveData.postValue(students);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure only releases the lock; observers keep the last posted list, and the
                // next refresh starts again from offset 0.
                loading = false;
            }
        });
    }

    public LiveData<List<Student>> getStudentsLiveData() {
        return studentsLiveData;
    }

}
