/*
 * Exercises the repository manager against the bound test database. Repositories with mount data
 * are added, read by id, name and type, updated, reloaded, checked item by item through a
 * discoverer registered per repository type, and deleted. The nested Item and ListingDiscoverer
 * give the check a fixed listing and record which local path was listed. The @BeforeAll step
 * empties the repository table and the repo- mounts, and tests that add repositories remove them
 * again, because they share the manager singleton and the database.
 */
package com.sap.tc.vcm.base.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.msgbus.MessageBus;
import com.sap.nw.lm.aci.engine.base.types.IMountDataBase.MountUsage;
import com.sap.nw.lm.aci.engine.base.types.MountDataBase;
import com.sap.nw.lm.aci.engine.base.work.WIProgressConfig;
import com.sap.tc.vcm.base.repository.api.IDiscoverable;
import com.sap.tc.vcm.base.repository.api.IDiscoverer;
import com.sap.tc.vcm.base.repository.api.IRepository;
import com.sap.tc.vcm.base.repository.api.IRepository.RepositoryTypes;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.server.Environment;

class RepositoryManagerTest {

	/** An item found in a repository: a path below its mount. */
	static final class Item implements IDiscoverable {
		private String repositoryId;
		private String path;

		Item(String repositoryId, String path) {
			this.repositoryId = repositoryId;
			this.path = path;
		}

		public String getRepositoryId() {
			return repositoryId;
		}

		public void setRepositoryId(String repositoryId) {
			this.repositoryId = repositoryId;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public boolean checkWithRepository() {
			return false;
		}

		/**
		 * Matching is by path only, and the repository id plays no part; a null path on this side
		 * or a null other throws.
		 */
		public boolean matches(IDiscoverable other) {
			return path.equals(other.getPath());
		}
	}

	/** Lists the paths given as the content of each repository's local path. */
	static final class ListingDiscoverer implements IDiscoverer<Item> {
		/**
		 * Returned for every repository, whatever the repository holds.
		 */
		final List<String> paths;
		/**
		 * Local path of each repository listed, in call order; the test reads it to see how often
		 * and for which mount listing happened.
		 */
		final List<String> listed = new ArrayList<String>();

		ListingDiscoverer(String... paths) {
			this.paths = Arrays.asList(paths);
		}

		/**
		 * Records the mount's local path and returns one Item per configured path, tagged with the
		 * repository's name, which the test's items also carry as their repository id.
		 */
		public List<Item> discoverItems(IRepository repository) {
			listed.add(repository.getMountData().getLocalPath());
			List<Item> items = new ArrayList<Item>();
			for (String path : paths) {
				items.add(new Item(repository.getName(), path));
			}
			return items;
		}

		public Item discoverItem(Item candidateItem) {
			return candidateItem;
		}

		/**
		 * No work item configuration: an empty array rather than null.
		 */
		public WIProgressConfig[] getWorkItemsConfig() {
			return new WIProgressConfig[0];
		}
	}

	@BeforeAll
	static void bind() throws Exception {
		// the registry announces its refreshes on the message bus, here without JMS
		MessageBus.setMocked(true);
		DataSource ds = Environment.bindDataSource();
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			// Removes only mounts whose service id starts with repo-, the prefix every id in this
			// class uses; the repository table is emptied completely.
			st.executeUpdate("DELETE FROM BC_VC_MOUNTS WHERE SERVICE_ID LIKE 'repo-%'");
			st.executeUpdate("DELETE FROM BC_VC_REPOSITORIES");
		}
	}

	/**
	 * Builds a repository on host nfs1 whose remote path is nfs1:/export followed by the local
	 * path, so /sapmnt/swpm gives nfs1:/export/sapmnt/swpm, as the read-back asserts.
	 */
	private static Repository repository(String id, String name, RepositoryTypes type, String localPath) {
		Repository repository = new Repository();
		repository.setId(id);
		repository.setName(name);
		repository.setHostName("nfs1");
		repository.setType(type);
		MountDataBase mount = new MountDataBase();
		mount.setLocalPath(localPath);
		mount.setRemotePath("nfs1:/export" + localPath);
		mount.setStorageType("NETFS");
		mount.setFsType("nfs");
		mount.setMountOptions("rw");
		mount.setMountUsage(MountUsage.DEFAULT);
		repository.setMountData(mount);
		return repository;
	}

	@Test
	void repositoryAddedReadUpdatedDeletedAndChecked() throws Exception {
		RepositoryManager manager = RepositoryManager.getInstance();
		manager.addRepository(repository("repo-1", "swpm", RepositoryTypes.SC, "/sapmnt/swpm"));
		manager.addRepository(repository("repo-2", "kernel", RepositoryTypes.DI, "/sapmnt/kernel"));

		Repository read = manager.getRepositoryById("repo-1");
		assertEquals("swpm", read.getName());
		assertEquals("/sapmnt/swpm", read.getMountData().getLocalPath());
		assertEquals("nfs1:/export/sapmnt/swpm", read.getMountData().getRemotePath());
		assertEquals(MountUsage.DEFAULT, read.getMountData().getMountUsage());
		assertEquals("repo-2", manager.getRepositoryByName("kernel").getId());
		// Only repo-2 has type DI, so exactly one repository matches.
		assertEquals(1, manager.getAllRepositoriesOfType(RepositoryTypes.DI).size());

		Repository changed = repository("repo-1", "swpm", RepositoryTypes.SC, "/sapmnt/swpm2");
		changed.setHostName("nfs2");
		manager.updateRepository(changed);
		// After the update and reload, the reads see host nfs2 and the new local path
		// /sapmnt/swpm2.
		manager.reloadRepositories();
		assertEquals("nfs2", manager.getRepositoryById("repo-1").getHostName());
		assertEquals("/sapmnt/swpm2", manager.getRepositoryById("repo-1").getMountData().getLocalPath());

		ListingDiscoverer discoverer = new ListingDiscoverer("SWPM10SP30", "SWPM20SP10");
		// Registered for SC after repo-1 already exists, yet the next line finds it on repo-1, so
		// registration reaches repositories of that type that are already loaded.
		manager.registerDiscoverer(RepositoryTypes.SC, discoverer);
		assertSame(discoverer, manager.getRepositoryById("repo-1").getDiscoverer());
		// SWPM20SP10 is in the listing and SWPM10SP20 is not; each check lists the repository
		// once, which is why listed holds the new local path twice.
		assertTrue(manager.checkWithRepository(new Item("swpm", "SWPM20SP10")));
		assertFalse(manager.checkWithRepository(new Item("swpm", "SWPM10SP20")));
		assertEquals(Arrays.asList("/sapmnt/swpm2", "/sapmnt/swpm2"), discoverer.listed);

		// After deletion by id, the name lookup gives null instead of throwing, and only repo-1 is
		// left.
		manager.deleteRepositories(Arrays.asList("repo-2"));
		assertNull(manager.getRepositoryByName("kernel"));
		assertEquals(1, manager.getAllRepositories().size());
	}

	@Test
	void checkRefusedWithoutRepositoryOrDiscoverer() throws Exception {
		RepositoryManager manager = RepositoryManager.getInstance();
		// No repository is named no-such-repo, so the check fails before any discoverer is asked.
		assertThrows(EngineBaseException.class, () -> manager.checkWithRepository(new Item("no-such-repo", "x")));
		manager.addRepository(repository("repo-da", "agents", RepositoryTypes.DA, "/sapmnt/da"));
		// no discoverer registered for DA
		assertThrows(EngineBaseException.class, () -> manager.checkWithRepository(new Item("agents", "x")));
		// Removed again so the shared manager keeps no DA repository for the other tests.
		manager.deleteRepositories(Arrays.asList("repo-da"));
	}

	@Test
	void anUnknownIdOrTypeIsAnErrorNotAnEmptyRepository() throws Exception {
		// The database adapter throws for an unknown id, where the manager's name lookup returns
		// null.
		assertThrows(RepositoryException.class, () -> RepositoryDBAdapter.getRepositoryById("repo-none"));
		Repository odd = repository("repo-odd", "odd", RepositoryTypes.SC, "/sapmnt/odd");
		RepositoryDBAdapter.insertRepository(odd);
		try (Connection con = Environment.bindDataSource().getConnection(); Statement st = con.createStatement()) {
			// Writes a type code that is not in RepositoryTypes straight into the row, bypassing
			// the adapter.
			st.executeUpdate("UPDATE BC_VC_REPOSITORIES SET REPOSITORY_TYPE = 'XX' WHERE ID = 'repo-odd'");
		}
		try {
			// Reading all rows fails on that one bad type instead of skipping it; finally deletes
			// the row so it cannot break the other tests.
			assertThrows(RepositoryException.class, () -> RepositoryDBAdapter.getAllRepositories());
		} finally {
			RepositoryDBAdapter.deleteRepositoryById("repo-odd");
		}
	}
}
