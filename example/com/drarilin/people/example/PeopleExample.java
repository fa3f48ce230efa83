/*
 * Runs one pass through the adapter API against a single location, with every adapter sending the
 * invoking user "example". It finds or creates a tag, creates a person carrying that tag, creates
 * a group, and makes the person a member. It then reads the person and the group back, prints
 * them, and ends with a name search. The order matters because later calls need ids from earlier
 * ones: the tag id for addTags, and the person and group ids for the membership.
 */
package com.drarilin.people.example;

import com.drarilin.people.adapter.AdapterFactory;
import com.drarilin.people.adapter.GroupAdapter;
import com.drarilin.people.adapter.PersonAdapter;
import com.drarilin.people.adapter.TagAdapter;
import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Person;
import com.drarilin.people.entity.PersonGroupMember;
import com.drarilin.people.entity.Tag;
import com.drarilin.people.util.CalendarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A short example of the library: creates a tag, a person and a group through the adapters,
 * then reads them back and prints them. The first argument is the API's location.
 */
public class PeopleExample {

	public static void main(String[] args) {
		// Without an argument the program targets a local default location.
		String location = args.length > 0 ? args[0] : "http://localhost:8080/people-api";
		TagAdapter tags = AdapterFactory.getTagAdapter(location, "example");
		PersonAdapter persons = AdapterFactory.getPersonAdapter(location, "example");
		GroupAdapter groups = AdapterFactory.getGroupAdapter(location, "example");

		Tag singer = tags.findOrCreateTag("singer");
		// If no tag comes back, the adapter's last response message explains why, and the program
		// stops with exit status 1 before anything is created.
		if (singer == null) {
			System.err.println("The API at " + location + " answered: " + tags.getResponseMessage().getMessage());
			System.exit(1);
		}

		Map<String, String> fields = new HashMap<String, String>();
		// A name field packs five comma-separated parts: prefix, given, middle, family and suffix.
		// Empty slots mean the part is unset, so this value sets only the given and family names.
		fields.put("defaultName", ",Ann,,Lee,");
		fields.put("dob", "1970-03-04");
		Integer annId = persons.create(fields);
		// Tag ids go in as one comma-separated string; here there is only one.
		persons.addTags(annId, String.valueOf(singer.getId()));

		// The same map is reused for every call, so it is cleared first; otherwise the person's
		// fields would be sent along with the group.
		fields.clear();
		fields.put("name", "The Lee Sisters");
		Integer bandId = groups.create(fields);

		fields.clear();
		// A membership names the group and the person by id; joined is the start date, in the
		// yyyy-MM-dd form that CalendarUtils reads.
		fields.put("groupId", String.valueOf(bandId));
		fields.put("personId", String.valueOf(annId));
		fields.put("joined", "1990-06-01");
		groups.addPerson(fields);

		Person ann = persons.get(annId);
		// CalendarUtils.format writes the date back as yyyy-MM-dd, or gives null when it is unset.
		System.out.println("Person " + ann.getId() + ": " + ann.getName() + ", born " + CalendarUtils.format(ann.getDob()));
		System.out.println("  tags: " + ann.getTagString());
		for (Group group : persons.getGroups(annId)) {
			System.out.println("  group: " + group.getName());
		}

		Group band = groups.get(bandId);
		System.out.println("Group " + band.getId() + ": " + band.getName());
		for (PersonGroupMember member : band.getPersonGroupMembers()) {
			System.out.println("  member: " + member.getPerson().getName() + ", joined " + CalendarUtils.format(member.getFromDate()));
		}

		fields.clear();
		fields.put("name", "lee");
		// Only persons are searched, so the group whose name also holds the word is not listed
		// here.
		for (Person found : persons.search(fields)) {
			System.out.println("Search \"lee\": person " + found.getId() + ": " + found.getName());
		}
	}
}
