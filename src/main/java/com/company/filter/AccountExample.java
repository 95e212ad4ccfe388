/*
 * Runs the entities through the "filter" persistence unit: a main account, an account under it and
 * its properties are stored in one transaction, and the account is then read back in a new
 * EntityManager, with its parent loaded on demand.
 */
package com.company.filter;

import com.company.filter.entity.Account;
import com.company.filter.entity.AccountProperty;
import com.haulmont.chile.core.model.utils.InstanceUtils;
import com.haulmont.cuba.core.entity.StandardEntity;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class AccountExample {

    /**
     * args[0] names the main account, args[1] the account under it, and each later argument
     * becomes one AccountProperty of that account; for example "Holding Shop colour size" stores
     * two accounts and two properties.
     */
    public static void main(String[] args) {
        // With fewer than two arguments there is no account to link, so the program prints its
        // usage and exits with status 1 before any factory is created.
        if (args.length < 2) {
            System.err.println("usage: AccountExample MAIN_ACCOUNT ACCOUNT [PROPERTY...]");
            System.exit(1);
        }
        // The factory is closed in the finally block, so it is released even when a persist, the
        // commit or a read throws.
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("filter");
        try {
            Account mainAccount = new Account();
            mainAccount.setName(args[0]);
            Account account = new Account();
            // The listener is registered before setName and setMainAccount, so it prints both of
            // those changes, for example "changed name: null -> Shop"; nameOf prints the main
            // account by its instance name.
            account.addPropertyChangeListener(event -> System.out.println("changed " + event.getPropertyName()
                    + ": " + nameOf(event.getOldValue()) + " -> " + nameOf(event.getNewValue())));
            account.setName(args[1]);
            account.setMainAccount(mainAccount);

            EntityManager em = factory.createEntityManager();
            em.getTransaction().begin();
            // Both accounts and every property join the one transaction begun above, so they are
            // committed together.
            em.persist(mainAccount);
            em.persist(account);
            // Arguments from index 2 on become properties; with exactly two arguments the loop
            // does not run and the account is stored with none. Each property is tied through
            // setAccount, the side PersistenceTest shows is stored.
            for (int i = 2; i < args.length; i++) {
                AccountProperty property = new AccountProperty();
                property.setName(args[i]);
                property.setAccount(account);
                em.persist(property);
            }
            em.getTransaction().commit();
            em.close();

            // A new EntityManager has its own persistence context, so find returns a managed
            // instance loaded through the unit, not the object persisted above.
            em = factory.createEntityManager();
            // The id was set to a random UUID when the Account was constructed, so it is known
            // here without reading anything back.
            Account loaded = em.find(Account.class, account.getId());
            System.out.println("account: " + InstanceUtils.getInstanceName(loaded));
            // getMainAccount loads the parent on demand while this EntityManager is still open;
            // PersistenceTest expects the field itself to be empty right after find.
            System.out.println("main account: " + InstanceUtils.getInstanceName(loaded.getMainAccount()));
            for (AccountProperty property : loaded.getAccountProperty()) {
                System.out.println("property: " + property.getName());
            }
            em.close();
        } finally {
            factory.close();
        }
    }

    private static Object nameOf(Object value) {
        return value instanceof StandardEntity ? InstanceUtils.getInstanceName(value) : value;
    }
}
