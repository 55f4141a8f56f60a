/*
 * Starts the full application context through the shared test base and checks that schema creation
 * made all the tables.
 */
package dck.pcbs.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CdsApplicationTest extends CdsTestSupport {

    @Test
    void contextStartsAndCreatesEveryTable() {
        // database() names the schema taken from the datasource URL, so the count covers only this
        // test database's tables.
        assertEquals(15, jdbcTemplate.queryForObject(
                "select count(*) from information_schema.tables where table_schema = database()", Integer.class));
    }
}
