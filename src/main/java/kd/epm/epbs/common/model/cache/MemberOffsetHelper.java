package kd.epm.epbs.common.model.cache;

import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.model.bean.MemberBean;
import kd.epm.epbs.common.util.Pair;

/**
 * Moves a period or year member along the members of its level in tree order.
 */
public class MemberOffsetHelper {

    /**
     * p2 is the member offset places away among the members of the same level under the same
     * root; p1 is how many times the walk wrapped past either end, negative going back. For
     * example, with M01..M12, M01 offset -1 gives (-1, M12) and M02 offset -1 gives (0, M01).
     */
    public static Pair<Integer, MemberBean> getOffsetMember(MemberBean member, int offset) {
        MemberBean root = member;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        List<MemberBean> sameLevel = new ArrayList<>(16);
        collect(root, member.getLevel(), sameLevel);
        int index = -1;
        for (int i = 0; i < sameLevel.size(); i++) {
            if (sameLevel.get(i).getId().equals(member.getId())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return Pair.onePair(0, member);
        }
        int target = index + offset;
        int size = sameLevel.size();
        return Pair.onePair(Math.floorDiv(target, size), sameLevel.get(Math.floorMod(target, size)));
    }

    private static void collect(MemberBean node, int level, List<MemberBean> result) {
        if (node.getLevel() == level) {
            result.add(node);
            return;
        }
        for (MemberBean child : node.getChildren()) {
            collect(child, level, result);
        }
    }
}
