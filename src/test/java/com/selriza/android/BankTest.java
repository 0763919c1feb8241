/*
 * These tests run the app's database classes against the bundled question bank and compare their
 * results with raw SQL counts on edu_train_exercise. count queries the same database the classes
 * use, so each assertion checks class output against table contents. The expected numbers, four
 * chapters for subject 101 and 96 questions, depend on the seeded data.
 */
package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.dao.db.DBCategory;
import com.selriza.android.edu.dao.db.DBExam;
import com.selriza.android.edu.dao.db.DBExercises;
import com.selriza.android.edu.dao.db.DBHelper;
import com.selriza.android.edu.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/** The local question bank as the app's database classes load and query it. */
@RunWith(RobolectricTestRunner.class)
public class BankTest extends AppTestSupport {

    private int count(String where) {
        // The where text goes into the SQL unchanged, and callers pass only fixed test strings.
        // count(*) always yields one row, so moveToFirst needs no check.
        Cursor c = DBHelper.getInstance(app).getReadableDatabase().rawQuery("select count(*) from edu_train_exercise where " + where, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void schemaAndDataLoadFromTheAssetsOnFirstOpen() {
        List<Category> chapters = new DBCategory(app).getCategoryListBySubjectId("101");
        List<String> names = new ArrayList<>();
        for (Category c : chapters) {
            names.add(c.getId() + ":" + c.getSub_id());
        }
        // The list is compared as a string, so the order in which the chapters come back is
        // checked too.
        assertEquals("[1:1, 2:1, 5:3, 6:3]", names.toString());
        assertEquals(96, count("1=1"));
    }

    @Test
    public void chapterQuestionsForTheOrgCodeOrItsParentFallback() {
        // A minimal user is stored before querying: an id card and one training with an empty
        // config.
        SelrizaSave.saveUserJson(app, "{\"idCard\":\"410102199001011234\",\"userTrainDtoInfoList\":[{\"userTrainId\":1,\"config\":{}}]}");
        DBExercises exercises = new DBExercises(app);
        // the user's own org code has local (kind 1) questions
        assertEquals(count("subject_ids like '%101%' and org_code='4101020000' and kind=1 and learn_exam_type=0"),
                exercises.findById(0, "101", "4101020000", 1).size());
        // This guards against both counts being zero, which would make the equality above pass
        // trivially.
        assertTrue(exercises.findById(0, "101", "4101020000", 1).size() > 0);
        // a code with none of its own falls back through its parents to the national ones
        assertEquals(count("subject_ids like '%101%' and org_code='0000000000' and kind=0 and learn_exam_type=0"),
                exercises.findById(0, "101", "4102030000", 1).size());
        // a chapter: its questions for the subject
        assertEquals(count("category_id=2 and learn_exam_type=0"), exercises.findById(2, "101", "4101020000", 1).size());
    }

    @Test
    public void examDrawGivesDistinctIdsAndAllWhenFewerExist() {
        DBExam exam = new DBExam(app);
        String where = "category_id=1 and type=0 and learn_exam_type=0";
        int available = count(where);
        // Random(7) makes the draw repeatable. Asking for one fewer than exist must return that
        // many ids, all distinct.
        ArrayList<Integer> some = exam.examQuerySubejctIds(app, where, "id", available - 1, new Random(7));
        assertEquals(available - 1, some.size());
        assertEquals(available - 1, new HashSet<>(some).size());
        // Asking for five more than exist must return every matching id exactly once, without
        // repeats or padding.
        ArrayList<Integer> all = exam.examQuerySubejctIds(app, where, "id", available + 5, new Random(7));
        assertEquals(available, new HashSet<>(all).size());
        assertEquals(available, all.size());
    }
}
