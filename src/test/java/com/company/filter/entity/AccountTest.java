/*
 * What the entities do on new, unmanaged instances: naming, the parent, the link from a property to
 * its account, the property list, copying and the instance name.
 */
package com.company.filter.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.haulmont.chile.core.model.utils.InstanceUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Project;
import org.junit.Test;

/**
 * The entities here are never persisted, so the tests that need EclipseLink state set it directly
 * through the _persistence_ methods.
 */
public class AccountTest {

    /**
     * JUnit 4 creates a new test instance for each test, so this list holds only the events of the
     * current test's listeners, in the order they fired.
     */
    private final List<PropertyChangeEvent> events = new ArrayList<>();

    private Account account(String name) {
        Account account = new Account();
        account.setName(name);
        return account;
    }

    /**
     * Old and new values are compared with equals, so an entity value passes when it is the same
     * object or an equal one.
     */
    private void assertEvent(int index, String property, Object oldValue, Object newValue) {
        PropertyChangeEvent event = events.get(index);
        assertEquals(property, event.getPropertyName());
        assertEquals(oldValue, event.getOldValue());
        assertEquals(newValue, event.getNewValue());
    }

    /**
     * Each setter is called twice with the same value, and only the first call of each may add an
     * event, so four calls give two events, both starting from null.
     */
    @Test
    public void namingFiresOneEventAndNoneForTheSameName() {
        Account account = new Account();
        AccountProperty property = new AccountProperty();
        account.addPropertyChangeListener(events::add);
        property.addPropertyChangeListener(events::add);
        account.setName("Shop");
        property.setName("colour");
        account.setName("Shop");
        property.setName("colour");
        assertEquals("Shop", account.getName());
        assertEquals("colour", property.getName());
        assertEquals(2, events.size());
        assertEvent(0, "name", null, "Shop");
        assertEvent(1, "name", null, "colour");
    }

    /**
     * The third call repeats group and adds nothing; the second event must report holding as the
     * old value, giving (null -> holding) and then (holding -> group).
     */
    @Test
    public void parentEventCarriesOldAndNewParent() {
        Account holding = account("Holding");
        Account group = account("Group");
        Account shop = account("Shop");
        shop.addPropertyChangeListener(events::add);
        shop.setMainAccount(holding);
        shop.setMainAccount(group);
        shop.setMainAccount(group);
        assertSame(group, shop.getMainAccount());
        assertEquals(2, events.size());
        assertEvent(0, "mainAccount", null, holding);
        assertEvent(1, "mainAccount", holding, group);
    }

    @Test
    public void settingParentTakesOldValueFromHolderWhenFieldIsEmpty() {
        Account a = account("A");
        Account b = account("B");
        Account shop = account("Shop");
        shop.setMainAccount(a);
        // Empties only the field; the holder still contains A, so the setter below must take its
        // old value from the holder to report A -> B.
        shop._persistence_set("mainAccount", null);
        // The listener is installed after the field is cleared, so only the event from the woven
        // setter is counted.
        shop._persistence_setPropertyChangeListener(events::add);
        shop._persistence_set_mainAccount(b);
        assertEquals(1, events.size());
        assertEvent(0, "mainAccount", a, b);
        assertSame(b, shop._persistence_get("mainAccount"));
        assertSame(b, shop._persistence_mainAccount_vh.getValue());
    }

    @Test
    public void unloadedHolderClearsParentField() {
        Account shop = account("Shop");
        shop.setMainAccount(account("Holding"));
        // A holder that reports itself as not instantiated is expected to empty the field, so
        // _persistence_get gives null although Holding was set before.
        shop._persistence_set_mainAccount_vh(new ValueHolder() {
            @Override
            public boolean isInstantiated() {
                return false;
            }
        });
        assertNull(shop._persistence_get("mainAccount"));
    }

    @Test
    public void tyingPropertyToAccountFiresOneEvent() {
        Account shop = account("Shop");
        AccountProperty property = new AccountProperty();
        property.addPropertyChangeListener(events::add);
        // The second call passes the same account, so it must add no event.
        property.setAccount(shop);
        property.setAccount(shop);
        assertSame(shop, property.getAccount());
        assertEquals(1, events.size());
        assertEvent(0, "account", null, shop);
    }

    @Test
    public void replacingPropertyListWithEqualListFiresNoEvent() {
        Account shop = account("Shop");
        List<AccountProperty> properties = Arrays.asList(new AccountProperty(), new AccountProperty());
        shop.addPropertyChangeListener(events::add);
        shop.setAccountProperty(properties);
        // A different ArrayList with equal elements counts as no change, as propertyValueEquals
        // compares with equals; the single event keeps the first list as its new value.
        shop.setAccountProperty(new ArrayList<>(properties));
        assertEquals(properties, shop.getAccountProperty());
        assertEquals(1, events.size());
        assertEvent(0, "accountProperty", null, properties);
    }

    @Test
    public void copyHasItsOwnParentAndNoPersistenceState() {
        Account holding = account("Holding");
        Account shop = account("Shop");
        shop.setMainAccount(holding);
        FetchGroup fetchGroup = new FetchGroup();
        fetchGroup.addAttribute("mainAccount");
        shop._persistence_setFetchGroup(fetchGroup);
        shop._persistence_setPropertyChangeListener(events::add);
        // A session built from an empty Project and DatabaseLogin only gives the field a non-null
        // value; it is never logged in.
        shop._persistence_setSession(new Project(new DatabaseLogin()).createDatabaseSession());
        shop._persistence_setId(shop.getId());

        // The shallow clone is Object.clone, so the copy first shares every field with shop;
        // _persistence_post_clone has to clear the persistence state and give the copy its own
        // parent holder.
        Account copy = (Account) shop._persistence_shallow_clone();
        copy._persistence_post_clone();
        // Setting a parent on the copy shows the holder is not shared: shop must still return
        // holding afterwards.
        copy.setMainAccount(account("Group"));

        assertSame(holding, shop.getMainAccount());
        assertEquals("Group", copy.getMainAccount().getName());
        assertNull(copy._persistence_getPropertyChangeListener());
        assertNull(copy._persistence_getFetchGroup());
        assertNull(copy._persistence_getSession());
        assertNull(copy._persistence_getId());
    }

    @Test
    public void instanceNameIsTheName() {
        AccountProperty property = new AccountProperty();
        property.setName("colour");
        assertEquals("Shop", InstanceUtils.getInstanceName(account("Shop")));
        assertEquals("colour", InstanceUtils.getInstanceName(property));
    }
}
