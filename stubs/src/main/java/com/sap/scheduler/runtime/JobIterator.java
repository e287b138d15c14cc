/*
 * Stand-in for the application server's job scheduler: one page of the jobs a filter selected;
 * handed back to the scheduler, it fetches the next page.
 */
package com.sap.scheduler.runtime;

import java.util.ArrayList;
import java.util.List;

public class JobIterator {

	private final Job[] jobs;
	private final int end;

	/** Takes the page of at most fetchSize jobs that follows the given one (null: the first). */
	public JobIterator(List<Job> all, JobFilter filter, JobIterator previous, int fetchSize) {
		List<Job> page = new ArrayList<Job>();
		int start = previous == null ? 0 : previous.end;
		int i = start;
		for (; i < all.size() && page.size() < fetchSize; i++) {
			if (filter == null || all.get(i).matches(filter)) {
				page.add(all.get(i));
			}
		}
		this.jobs = page.toArray(new Job[0]);
		this.end = i;
	}

	public Job[] getJobs() {
		return jobs.clone();
	}
}
