/*
 * Robolectric tests for making a group, opening it as each member, reuse of list rows, and a
 * member's text showing for the others. createTeam signs up three users and has bob make "Team"
 * with alice and carol. openTeam logs a member in and opens Team from the main screen's group
 * list. Each test uses its own username prefix, so the users of different tests stay distinct.
 */
package com.melvebex.hearme;

import static com.melvebex.hearme.TestApp.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Bob picks alice and carol, tapping carol twice and then once more, and names the group Team.
     * @return bob's main screen
     */
    private static MainActivity createTeam(String prefix) {
        newUser(prefix + "alice");
        newUser(prefix + "carol");
        // bob is created last, so he is the signed-in user who makes the group, and his main
        // screen is returned.
        MainActivity main = newUser(prefix + "bob");
        main.findViewById(R.id.button_main_newgroup).performClick();
        NewGroupActivity newGroup = next(main, NewGroupActivity.class);
        // Rows are found by the name their view shows, such as "galice N".
        row(newGroup, R.id.recyclerView_newgroup_users, R.id.textView_user_chose_name, prefix + "alice N").performClick();
        View carol = row(newGroup, R.id.recyclerView_newgroup_users, R.id.textView_user_chose_name, prefix + "carol N");
        carol.performClick();
        carol.performClick();
        assertFalse(carol.isSelected());
        // The first two taps leave carol unselected, and this third tap selects her again, so the
        // group ends up with bob, alice and carol.
        carol.performClick();
        type(newGroup, R.id.textBox_newgroup_name, "Team");
        newGroup.findViewById(R.id.button_newgroup_create).performClick();
        idle();
        // Pressing create finishes the new-group screen.
        assertTrue(newGroup.isFinishing());
        return main;
    }

    private static GroupChatActivity openTeam(String me) {
        MainActivity main = next(login(me, "Secret1"), MainActivity.class);
        row(main, R.id.recyclerView_main_groups, R.id.textView_user_name_group, "Team").performClick();
        return next(main, GroupChatActivity.class);
    }

    @Test
    public void createdGroupOpensForItsMembers() {
        createTeam("g");
        for (String member : new String[]{"galice", "gbob", "gcarol"}) {
            GroupChatActivity group = openTeam(member);
            assertEquals("Team", text(group, R.id.textView_groupchat_name));
            // Three rows, for the creator and both picks, shown the same way to every member.
            assertEquals(3, ((RecyclerView) group.findViewById(R.id.recyclerView_groupchat_users)).getChildCount());
        }
    }

    @Test
    public void reusedRowsShowTheirNewItem() {
        MainActivity main = createTeam("r");
        // A second group is made from bob's main screen, so the group list holds two entries to
        // test row reuse.
        main.findViewById(R.id.button_main_newgroup).performClick();
        NewGroupActivity newGroup = next(main, NewGroupActivity.class);
        RecyclerView users = newGroup.findViewById(R.id.recyclerView_newgroup_users);
        users.getChildAt(0).performClick();
        // The view that showed position 0, the tapped and selected row, is bound to position 1. It
        // must show position 1's name and not keep the selection.
        View reused = rebind(newGroup, R.id.recyclerView_newgroup_users, 0, 1);
        assertEquals(text(users.getChildAt(1), R.id.textView_user_chose_name), text(reused, R.id.textView_user_chose_name));
        assertFalse(reused.isSelected());

        type(newGroup, R.id.textBox_newgroup_name, "Team 2");
        newGroup.findViewById(R.id.button_newgroup_create).performClick();
        idle();
        RecyclerView groups = main.findViewById(R.id.recyclerView_main_groups);
        String second = text(groups.getChildAt(1), R.id.textView_user_name_group);
        // With Team and Team 2 both listed, a reused group row has to show the second group's
        // name.
        assertEquals(second, text(rebind(main, R.id.recyclerView_main_groups, 0, 1), R.id.textView_user_name_group));
    }

    @Test
    public void memberTextShowsInTheirRowForOthers() {
        createTeam("h");
        GroupChatActivity aliceGroup = openTeam("halice");
        // bob's typing is stored in his member entry, and alice's open screen rebuilds its list
        // from that change.
        type(openTeam("hbob"), R.id.editText_groupchat_send, "on my way");
        idle();
        // bob's row is found by his text, which appears in the name view of his row, and that view
        // is disabled.
        View bobRow = row(aliceGroup, R.id.recyclerView_groupchat_users, R.id.textView_groupuser_name, "on my way");
        assertFalse(bobRow.findViewById(R.id.textView_groupuser_name).isEnabled());
        int bob = ((RecyclerView) aliceGroup.findViewById(R.id.recyclerView_groupchat_users)).indexOfChild(bobRow);
        // The other row's view is rebound to bob's position and must then show his text.
        assertEquals("on my way", text(rebind(aliceGroup, R.id.recyclerView_groupchat_users, bob == 0 ? 1 : 0, bob), R.id.textView_groupuser_name));
    }
}
