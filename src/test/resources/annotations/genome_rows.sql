-- Made rows for the annotations tests, loaded into hg18 (mm9 through its qualified table name).
-- Genes (units): GENEA chr1 + 10000-22000 (NM_A2 listed first: its start is not the unit start), GENEB chr1 - 30000-40000,
-- GENEC chr1 + 41000-50000, GENEF chr1 - 45000-46000 (inside GENEC),
-- GENED chr2 - 5000-9000 (two transcripts, one start 9000), GENEE chr2 - 12000-14000.
DELETE FROM refGene;
INSERT INTO refGene (name, chrom, strand, txStart, txEnd, exonStarts, exonEnds, name2) VALUES
('NM_A2', 'chr1', '+', 10500, 22000, '10500,15000,21000,', '10800,15100,22000,', 'GENEA'),
('NM_A1', 'chr1', '+', 10000, 20000, '10000,15000,19000,', '10500,15100,20000,', 'GENEA'),
('NM_B', 'chr1', '-', 30000, 40000, '30000,39000,', '31000,40000,', 'GENEB'),
('NM_C', 'chr1', '+', 41000, 50000, '41000,49000,', '41200,50000,', 'GENEC'),
('NM_F', 'chr1', '-', 45000, 46000, '45000,', '46000,', 'GENEF'),
('NM_D1', 'chr2', '-', 5000, 9000, '5000,8000,', '5150,9000,', 'GENED'),
('NM_D2', 'chr2', '-', 6000, 9000, '6000,8000,', '6100,9000,', 'GENED'),
('NM_E', 'chr2', '-', 12000, 14000, '12000,', '14000,', 'GENEE');

DELETE FROM chromInfo;
INSERT INTO chromInfo (chrom, size) VALUES ('chr1', 247249719), ('chr19', 1000);

-- promoter: 10400-10600 (start 10500 of NM_A2), chr2 8950-9050 (start 9000 of GENED),
-- terminal: 19900-20100 (end 20000 of NM_A1, also inside NM_A2), 29900-30100 (NM_B ends at 30000),
-- intragenic: 15000-15500, none: 60000-60400
DELETE FROM cpgIslandExt;
INSERT INTO cpgIslandExt (chrom, chromStart, chromEnd, name) VALUES
('chr1', 10400, 10600, 'CpG: 101'), ('chr1', 15000, 15500, 'CpG: 40'),
('chr1', 19900, 20100, 'CpG: 55'), ('chr1', 29900, 30100, 'CpG: 30'),
('chr1', 60000, 60400, 'CpG: 12'), ('chr2', 8950, 9050, 'CpG: 77');

-- miRNAs against the units with a 2000 window: mir-1 intragenic, mir-2 intragenic_opStrand,
-- mir-3 upstream, mir-4 downstream, mir-5 inbetween, mir-6 intergenic (and on CpG: 12),
-- mir-7 downstream: its one base is the first after GENEA (half-open coordinates)
DELETE FROM wgRna;
INSERT INTO wgRna (chrom, chromStart, chromEnd, name, strand, type) VALUES
('chr1', 15500, 15600, 'mir-1', '+', 'miRNA'), ('chr1', 16000, 16100, 'mir-2', '-', 'miRNA'),
('chr1', 9900, 9999, 'mir-3', '+', 'miRNA'), ('chr1', 27950, 28050, 'mir-4', '-', 'miRNA'),
('chr2', 10900, 11000, 'mir-5', '+', 'miRNA'), ('chr1', 60000, 60100, 'mir-6', '+', 'miRNA'),
('chr1', 22000, 22001, 'mir-7', '+', 'miRNA'),
('chr1', 15500, 15600, 'snoR-1', '+', 'CDBox');

DELETE FROM chr1_rmsk;
INSERT INTO chr1_rmsk (genoName, genoStart, genoEnd, strand, repName, repFamily) VALUES
('chr1', 1000, 1500, '+', 'L1PA2', 'L1'), ('chr1', 500, 900, '-', 'L1MA1', 'L1'),
('chr1', 3000, 3400, '-', 'MMERVK10C', 'ERVK'), ('chr1', 5000, 5300, '+', 'AluY', 'Alu');

DELETE FROM mm9.affyMOE430;
INSERT INTO mm9.affyMOE430 (qName, tName, strand, tStart, tEnd) VALUES
('1415670_at', 'chr4', '+', 5000, 6000), ('1416000_a_at', 'chr11', '-', 2000, 2500),
('1419999_at', 'chr2', '+', 100, 200);
