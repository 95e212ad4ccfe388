/*
 * The entities stored and loaded through the "filter" persistence unit, as the start uses it.
 */
package com.company.filter.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * All tests share one factory and so one store; each test builds new entities with new random ids,
 * so rows left by other tests do not disturb its lookups by id.
 */
public class PersistenceTest {

    /**
     * Opened once before the first test and closed after the last.
     */
    private static EntityManagerFactory factory;

    @BeforeClass
    public static void createFactory() {
        factory = Persistence.createEntityManagerFactory("filter");
    }

    @AfterClass
    public static void closeFactory() {
        factory.close();
    }

    /**
     * A null main account makes a top-level account.
     */
    private static Account account(String name, Account mainAccount) {
        Account account = new Account();
        account.setName(name);
        account.setMainAccount(mainAccount);
        return account;
    }

    /**
     * Persists the entities in the given order in one transaction and closes the EntityManager, so
     * later reads through new EntityManagers get their own managed instances.
     */
    private static void persist(Object... entities) {
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        for (Object entity : entities) {
            em.persist(entity);
        }
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void storedAccountComesBackWithLazyParentAndProperties() {
        Account holding = account("Holding", null);
        Account shop = account("Shop", holding);
        AccountProperty colour = new AccountProperty();
        colour.setName("colour");
        colour.setAccount(shop);
        AccountProperty size = new AccountProperty();
        size.setName("size");
        size.setAccount(shop);
        persist(holding, shop, colour, size);

        EntityManager em = factory.createEntityManager();
        Account loaded = em.find(Account.class, shop.getId());
        assertEquals("Shop", loaded.getName());
        // _persistence_get reads the field without the getter's loading, so null here shows find
        // did not fill in the parent; the getter on the next line has to load it.
        assertNull(loaded._persistence_get("mainAccount"));
        assertEquals("Holding", loaded.getMainAccount().getName());
        Set<String> names = new HashSet<>();
        // The properties come back through the account's list; they are gathered into a set
        // because no order is given.
        for (AccountProperty property : loaded.getAccountProperty()) {
            names.add(property.getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("colour", "size")), names);
        em.close();
    }

    /**
     * Changes made to a managed instance inside a transaction need no persist or merge; commit
     * writes both the new name and the new parent.
     */
    @Test
    public void changesToManagedAccountAreStored() {
        Account holding = account("Holding", null);
        Account group = account("Group", null);
        Account shop = account("Shop", holding);
        persist(holding, group, shop);

        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        Account managed = em.find(Account.class, shop.getId());
        managed.setName("Outlet");
        // The new parent is found in this same EntityManager, so the account refers to an instance
        // this context manages.
        managed.setMainAccount(em.find(Account.class, group.getId()));
        em.getTransaction().commit();
        em.close();

        em = factory.createEntityManager();
        Account loaded = em.find(Account.class, shop.getId());
        assertEquals("Outlet", loaded.getName());
        assertEquals("Group", loaded.getMainAccount().getName());
        em.close();
    }

    @Test
    public void accountReadWithNameAloneStillGivesItsParent() {
        Account holding = account("Holding", null);
        Account shop = account("Shop", holding);
        persist(holding, shop);

        EntityManager em = factory.createEntityManager();
        Account loaded = em.createQuery("select a from filter$Account a where a.id = :id", Account.class)
                .setParameter("id", shop.getId())
                .setHint("eclipselink.fetch-group.attribute", "name")
                .getSingleResult();
        assertEquals("Holding", loaded.getMainAccount().getName());
        em.close();
    }

    @Test
    public void propertyOnlyInInverseListIsStoredWithoutAccount() {
        AccountProperty colour = new AccountProperty();
        colour.setName("colour");
        Account shop = account("Shop", null);
        // Only the inverse list names the property and setAccount is never called, so the stored
        // property has no account.
        shop.setAccountProperty(Collections.singletonList(colour));
        persist(shop, colour);

        EntityManager em = factory.createEntityManager();
        assertNull(em.find(AccountProperty.class, colour.getId()).getAccount());
        // Reloading the account finds no properties, showing the list is not what gets written;
        // the property's account link is.
        assertEquals(0, em.find(Account.class, shop.getId()).getAccountProperty().size());
        em.close();
    }
}
