/*
 * Decides whether two (instance type, node id) pairs are the same participant. It first compares
 * the pairs directly. It then falls back to the user GUIDs from the meeting's user list, reached
 * through ConfInstManager, and only when both nodes belong to the instance type this object was
 * built for.
 */
package us.zoom.proguard;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;

/**
 * One conference instance, seen from the app: tells whether two node ids are one person.
 */
public class ConfInst {
    /**
     * Fixed at construction by ConfInstManager.getConfInst; only pairs of this type are resolved
     * through the user list.
     */
    private final int confInstType;

    ConfInst(int confInstType) {
        this.confInstType = confInstType;
    }

    /**
     * The same person: the same node in the same instance, or two nodes of this instance whose
     * users have one guid (someone who rejoined gets a new node id).
     */
    public boolean isSameUser(int instType1, long userId1, int instType2, long userId2) {
        // An identical pair is the same node, so no lookup is needed.
        if (instType1 == instType2 && userId1 == userId2) {
            return true;
        }
        // Nodes of another instance type cannot be resolved here, so a mismatch is answered as
        // different people even when the GUIDs might match.
        if (instType1 != confInstType || instType2 != confInstType) {
            return false;
        }
        // Example with this instance type 0: nodes 16 and 20. Node 16 is found among current users
        // and node 20 only among left users; if both carry GUID "G" the result is true.
        CmmUserList list = ConfInstManager.getInstance().getUserList();
        // A node that has left is still found through the left-user list, so a rejoined person's
        // old node still matches the new one.
        CmmUser user1 = list.getUserById(userId1) != null ? list.getUserById(userId1) : list.getLeftUserById(userId1);
        CmmUser user2 = list.getUserById(userId2) != null ? list.getUserById(userId2) : list.getLeftUserById(userId2);
        // A user without a GUID never matches anyone, including a second node whose GUID is also
        // null.
        return user1 != null && user2 != null && user1.getUserGUID() != null
                && user1.getUserGUID().equals(user2.getUserGUID());
    }
}
