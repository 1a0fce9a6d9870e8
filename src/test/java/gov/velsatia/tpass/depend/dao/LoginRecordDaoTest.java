/*
 * Tests the enterprise and natural login-record DAOs, the quick-login record DAO and the per-uid
 * skip-remind DAO against a SQLite store under Robolectric, with LitePal initialized before each
 * test. Enterprise records are keyed by identity plus credit code, and natural records by identity
 * alone. Saving the same key again keeps the row and its recordId but advances loginTime. query(n)
 * returns the newest records first, at most n of them. The quick-login table holds only the latest
 * record, while skip-remind rows are kept one per uid. The assertions assume each test starts with
 * empty tables, since counts such as "exactly one row" follow a single save.
 */
package gov.velsatia.tpass.depend.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gov.velsatia.tpass.depend.entity.daoentity.BioAuthInfo;
import gov.velsatia.tpass.depend.entity.daoentity.BioAuthRemind;
import gov.velsatia.tpass.depend.entity.daoentity.EnterpriseLoginInfo;
import gov.velsatia.tpass.depend.entity.daoentity.NaturalLoginInfo;
import gov.velsatia.tpass.depend.litepal.LitePal;

/**
 * The web page's login records, quick-login record and skip-remind flag, kept through the DAOs on SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRecordDaoTest {

    /**
     * Runs before every test, so each DAO call below finds LitePal bound to the test application.
     */
    @Before
    public void setUp() {
        // DependWebLoginActivity.initData does this before any DAO runs.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unsaved enterprise record whose uid comes from the identity ("ID-7731" gives
     * "u-ID-7731"), so the uid round-trip can be checked. recordId and loginTime are left unset so
     * that the DAO fills them.
     */
    private static EnterpriseLoginInfo enterprise(String identity, String creditCode, String name) {
        EnterpriseLoginInfo info = new EnterpriseLoginInfo();
        info.uid = "u-" + identity;
        info.identity = identity;
        info.creditCode = creditCode;
        info.enterpriseName = name;
        return info;
    }

    /**
     * Natural counterpart of enterprise(): only uid and identity are set, for example "P-1" gives
     * uid "u-P-1".
     */
    private static NaturalLoginInfo natural(String identity) {
        NaturalLoginInfo info = new NaturalLoginInfo();
        info.uid = "u-" + identity;
        info.identity = identity;
        return info;
    }

    /**
     * Separates consecutive saves in time so their loginTime values differ, which the newest-first
     * order and the "later than first" checks rely on.
     */
    private static void tick() throws InterruptedException {
        Thread.sleep(5);
    }

    @Test
    public void enterpriseRecordIsSavedQueriedAndDeleted() {
        assertTrue(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("ID-7731", "91330100MA2B4XK", "Harbour Tiles Ltd")));

        List<EnterpriseLoginInfo> list = EnterpriseLoginInfoDao.query(10);
        assertEquals(1, list.size());
        EnterpriseLoginInfo saved = list.get(0);
        assertEquals("Harbour Tiles Ltd", saved.enterpriseName);
        assertEquals("u-ID-7731", saved.uid);
        // The caller set neither field, so a non-empty recordId and a positive loginTime show that
        // the DAO assigns both on save.
        assertTrue(saved.recordId.length() > 0);
        assertTrue(saved.loginTime > 0);

        // deleteByRecordId returns the number of rows removed: 0 for an unknown id and 1 for the
        // saved record.
        assertEquals(0, EnterpriseLoginInfoDao.deleteByRecordId("no-such-record"));
        assertEquals(1, EnterpriseLoginInfoDao.deleteByRecordId(saved.recordId));
        assertTrue(EnterpriseLoginInfoDao.query(10).isEmpty());
    }

    @Test
    public void naturalRecordIsSavedQueriedAndDeleted() {
        assertTrue(NaturalLoginInfoDao.saveOrUpdate(natural("P-20931")));

        List<NaturalLoginInfo> list = NaturalLoginInfoDao.query(10);
        assertEquals(1, list.size());
        assertEquals("P-20931", list.get(0).identity);
        assertTrue(list.get(0).recordId.length() > 0);
        assertTrue(list.get(0).loginTime > 0);

        assertEquals(1, NaturalLoginInfoDao.deleteByRecordId(list.get(0).recordId));
        assertTrue(NaturalLoginInfoDao.query(10).isEmpty());
    }

    @Test
    public void quickLoginRecordIsSavedReadAndCleared() {
        BioAuthInfo info = new BioAuthInfo();
        info.uid = "uid-41";
        info.password = "fp-secret-41";
        info.realName = "Mara Lind";
        info.mobile = "5550141";
        assertTrue(BioAuthInfoDao.save(info));

        // getPassword takes no uid; it reads the single stored quick-login record.
        assertEquals("fp-secret-41", BioAuthInfoDao.getPassword());
        assertEquals("Mara Lind", BioAuthInfoDao.getBioAuthInfo("uid-41").realName);

        // After clear, getPassword returns an empty string rather than null, while the lookup by
        // uid returns null.
        BioAuthInfoDao.clear();
        assertEquals("", BioAuthInfoDao.getPassword());
        assertNull(BioAuthInfoDao.getBioAuthInfo("uid-41"));
    }

    @Test
    public void skipRemindFlagIsSetAndRead() {
        BioAuthRemind remind = new BioAuthRemind();
        remind.uid = "uid-88";
        remind.bioFlag = true;
        assertTrue(BioAuthRemindDao.setBioAuthRemind(remind));

        // The flag is read back by uid; the same uid and the true flag show the row was stored as
        // set.
        BioAuthRemind read = BioAuthRemindDao.getRemindFlagByUID("uid-88");
        assertEquals("uid-88", read.uid);
        assertTrue(read.bioFlag);
    }

    @Test
    public void enterpriseSameIdentityAndCodeUpdatesTimeAndQueryIsNewestFirstCapped() throws Exception {
        // Timeline: ID-1/CC-A, then ID-2/CC-B, then ID-1/CC-C, then ID-1/CC-A again. The fourth
        // save moves the first row's time to the latest, so the expected order is CC-A, CC-C,
        // CC-B.
        assertTrue(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("ID-1", "CC-A", "Alder Works")));
        // Captures the first row's recordId and loginTime before any update, to compare against
        // afterwards.
        EnterpriseLoginInfo first = EnterpriseLoginInfoDao.query(10).get(0);
        tick();
        assertTrue(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("ID-2", "CC-B", "Birch Mills")));
        tick();
        // Same identity, other credit code: a record of its own.
        assertTrue(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("ID-1", "CC-C", "Cedar Yard")));
        tick();
        // Same identity and credit code again: only the time moves, nothing else is overwritten.
        assertTrue(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("ID-1", "CC-A", "Renamed")));

        List<EnterpriseLoginInfo> list = EnterpriseLoginInfoDao.query(10);
        // Four saves but three rows, because the repeated identity plus credit code updated the
        // existing row instead of adding one.
        assertEquals(3, list.size());
        assertEquals("CC-A", list.get(0).creditCode);
        // The updated row keeps its original recordId and name, which shows the repeat save
        // changes only the time.
        assertEquals(first.recordId, list.get(0).recordId);
        assertEquals("Alder Works", list.get(0).enterpriseName);
        assertTrue(list.get(0).loginTime > first.loginTime);
        assertEquals("CC-C", list.get(1).creditCode);
        assertEquals("CC-B", list.get(2).creditCode);

        // A cap of 2 drops the oldest row (CC-B), leaving CC-A and CC-C.
        List<EnterpriseLoginInfo> two = EnterpriseLoginInfoDao.query(2);
        assertEquals(2, two.size());
        assertEquals("CC-C", two.get(1).creditCode);
    }

    @Test
    public void naturalSameIdentityUpdatesTimeAndQueryIsNewestFirstCapped() throws Exception {
        // P-1, then P-2, then P-1 again: the repeat moves P-1 to the front without adding a third
        // row.
        assertTrue(NaturalLoginInfoDao.saveOrUpdate(natural("P-1")));
        NaturalLoginInfo first = NaturalLoginInfoDao.query(10).get(0);
        tick();
        assertTrue(NaturalLoginInfoDao.saveOrUpdate(natural("P-2")));
        tick();
        assertTrue(NaturalLoginInfoDao.saveOrUpdate(natural("P-1")));

        List<NaturalLoginInfo> list = NaturalLoginInfoDao.query(10);
        assertEquals(2, list.size());
        assertEquals("P-1", list.get(0).identity);
        assertEquals(first.recordId, list.get(0).recordId);
        assertTrue(list.get(0).loginTime > first.loginTime);

        // A cap of 1 returns only the most recent login, P-1.
        List<NaturalLoginInfo> one = NaturalLoginInfoDao.query(1);
        assertEquals(1, one.size());
        assertEquals("P-1", one.get(0).identity);
    }

    @Test
    public void quickLoginKeepsOnlyTheLatestRecord() {
        BioAuthInfo a = new BioAuthInfo();
        a.uid = "uid-a";
        a.password = "pw-a";
        BioAuthInfo b = new BioAuthInfo();
        b.uid = "uid-b";
        b.password = "pw-b";
        assertTrue(BioAuthInfoDao.save(a));
        assertTrue(BioAuthInfoDao.save(b));

        // The second save replaces the first, so the table holds one row and only the later
        // password is returned.
        assertEquals(1, LitePal.findAll(BioAuthInfo.class).size());
        assertEquals("pw-b", BioAuthInfoDao.getPassword());
        // The earlier uid's record is gone, not just hidden behind the newer one.
        assertNull(BioAuthInfoDao.getBioAuthInfo("uid-a"));
    }

    @Test
    public void skipRemindIsPerUidAndBlankForEmptyUid() {
        BioAuthRemind a = new BioAuthRemind();
        a.uid = "uid-a";
        a.bioFlag = true;
        BioAuthRemind b = new BioAuthRemind();
        b.uid = "uid-b";
        b.bioFlag = true;
        assertTrue(BioAuthRemindDao.setBioAuthRemind(a));
        assertTrue(BioAuthRemindDao.setBioAuthRemind(b));
        // A new BioAuthRemind leaves bioFlag at its default false, so saving it for uid-a switches
        // that uid's flag off.
        BioAuthRemind off = new BioAuthRemind();
        off.uid = "uid-a";
        assertTrue(BioAuthRemindDao.setBioAuthRemind(off));

        // Only uid-a changed, uid-b keeps its flag, and there are still two rows, so the third
        // save updated a row instead of inserting one.
        assertFalse(BioAuthRemindDao.getRemindFlagByUID("uid-a").bioFlag);
        assertTrue(BioAuthRemindDao.getRemindFlagByUID("uid-b").bioFlag);
        assertEquals(2, LitePal.findAll(BioAuthRemind.class).size());
        // An unknown uid gives a fresh object carrying that uid with the flag false, never null.
        BioAuthRemind unknown = BioAuthRemindDao.getRemindFlagByUID("uid-z");
        assertEquals("uid-z", unknown.uid);
        assertFalse(unknown.bioFlag);
        // An empty uid also gives an object rather than null, but its uid is left null.
        BioAuthRemind blank = BioAuthRemindDao.getRemindFlagByUID("");
        assertNull(blank.uid);
        assertFalse(blank.bioFlag);
    }

    @Test
    public void emptyKeysAreRefused() {
        // Null records and empty identity or credit code are refused with false, and the two
        // queries below confirm nothing was stored.
        assertFalse(EnterpriseLoginInfoDao.saveOrUpdate(null));
        assertFalse(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("ID-1", "", "No Code")));
        assertFalse(EnterpriseLoginInfoDao.saveOrUpdate(enterprise("", "CC-A", "No Identity")));
        assertFalse(NaturalLoginInfoDao.saveOrUpdate(null));
        assertFalse(NaturalLoginInfoDao.saveOrUpdate(natural("")));
        assertTrue(EnterpriseLoginInfoDao.query(10).isEmpty());
        assertTrue(NaturalLoginInfoDao.query(10).isEmpty());

        // Null or key-less inputs to the quick-login and remind DAOs are refused as well; the
        // remind table stays empty.
        assertFalse(BioAuthInfoDao.save(null));
        assertNull(BioAuthInfoDao.getBioAuthInfo(""));
        assertFalse(BioAuthRemindDao.setBioAuthRemind(null));
        assertFalse(BioAuthRemindDao.setBioAuthRemind(new BioAuthRemind()));
        assertTrue(LitePal.findAll(BioAuthRemind.class).isEmpty());
    }
}
